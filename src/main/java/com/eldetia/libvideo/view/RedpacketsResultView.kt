/*
 * Plays an SVGA result animation that grows from fromScale to full size over 200 ms, and stops,
 * clears and hides it on destroy.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.opensource.svgaplayer.SVGAImageView

/**
 * 红包雨结果动画：从 fromScale 放大到原大小并播放；destroy 后清空并隐藏
 */
class RedpacketsResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SVGAImageView(context, attrs) {

    fun startAnimation(fromScale: Double) {
        visibility = View.VISIBLE
        scaleX = fromScale.toFloat()
        scaleY = fromScale.toFloat()
        animate().scaleX(1f).scaleY(1f).setDuration(SCALE_TIME).start()
        // The no-argument SVGAImageView call plays the loaded animation alongside the scale-up.
        startAnimation()
    }

    fun destroy() {
        animate().cancel()
        stopAnimation(true)
        visibility = View.GONE
    }

    companion object {
        private const val SCALE_TIME = 200L
    }
}
