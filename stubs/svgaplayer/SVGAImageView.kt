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

    /** Hears the playback; with no renderer it is never called. */
    var callback: SVGACallback? = null

    /** The animation to show. */
    private var videoItem: SVGAVideoEntity? = null

    fun setVideoItem(item: SVGAVideoEntity?) {
        videoItem = item
    }

    /** Shows the given frame; with no renderer nothing changes. */
    fun stepToFrame(frame: Int, andPlay: Boolean) {}

    /** Stops the animation; with clear (the default) the view is left empty. */
    fun stopAnimation(clear: Boolean = true) {
        if (clear) setImageDrawable(null)
    }

    /** Stops the animation and leaves the view empty. */
    fun clear() {
        stopAnimation(true)
    }
}
