package com.eldetia.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text with an icon after it (a filter's arrow).
 */
class IconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setDrawable(res: Int) = setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0)
}
