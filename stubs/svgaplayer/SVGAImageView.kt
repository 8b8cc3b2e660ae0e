/*
 * Stand-in for SVGAPlayer's animation view (com.opensource.svgaplayer), which no registry here
 * serves: a renderer, not rebuilt; the view shows as a plain image view, with no animation.
 */
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /** Plays the set animation; with no renderer there is nothing to play. */
    fun startAnimation() {}
}
