/*
 * Stand-in for ShadowLayout (com.github.lihangleo2:ShadowLayout, not served): a FrameLayout that
 * keeps which sides hide their shadow; no shadow is drawn.
 */
package com.lihang

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isShadowHiddenTop = false
        private set
    var isShadowHiddenBottom = false
        private set

    fun setShadowHiddenTop(hidden: Boolean) {
        isShadowHiddenTop = hidden
        invalidate()
    }

    fun setShadowHiddenBottom(hidden: Boolean) {
        isShadowHiddenBottom = hidden
        invalidate()
    }
}
