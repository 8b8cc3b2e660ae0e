/*
 * Drives vBg's shared animatorSet with three animators built once. init joins the animators to
 * play together over 400 ms. Each public call rewrites their start and end values from vBg's
 * current scale and then starts the set. A new call therefore begins from wherever the previous
 * one left the view.
 */
package com.eldetia.video.activity

import android.animation.ObjectAnimator
import android.view.View
import com.eldetia.libvideo.view.ScaleBgView

/**
 * 读书郎平板上直播区随发言变化（vBg 的 animatorSet，400 毫秒）：发言时缩到 90%，不发言时按给定
 * 高度回到原大小。
 */
class ReadBoyChampionControl(private val vBg: ScaleBgView) {

    private val scaleX = ObjectAnimator.ofFloat(vBg, View.SCALE_X, 1f)
    private val scaleY = ObjectAnimator.ofFloat(vBg, View.SCALE_Y, 1f)
    private val translationY = ObjectAnimator.ofFloat(vBg, View.TRANSLATION_Y, 0f)

    init {
        vBg.animatorSet.apply {
            playTogether(scaleX, scaleY, translationY)
            duration = 400L
        }
    }

    fun stopAnimator() {
        vBg.animatorSet.cancel()
    }

    /** 发言：缩到 90%，从 fromY 移回原位 */
    fun startMic4_90(fromY: Float = vBg.translationY) {
        // With no argument, fromY is the current translation, so the view shrinks in place while
        // any offset eases back to 0.
        animate(0.9f, fromY)
    }

    /** 不发言：高度设为 height，回到原大小 */
    fun startChampionClassWithoutMic(height: Int) {
        vBg.attachScale = false
        // The height is set before the animation, so the scale back to 1 runs on the resized view.
        vBg.layoutParams = vBg.layoutParams.apply { this.height = height }
        animate(1f, vBg.translationY)
    }

    private fun animate(scale: Float, fromY: Float) {
        scaleX.setFloatValues(vBg.scaleX, scale)
        scaleY.setFloatValues(vBg.scaleY, scale)
        // Y always ends at 0 and only its start varies; for example, a fromY of 120 moves from 120
        // to 0 over the 400 ms.
        translationY.setFloatValues(fromY, 0f)
        vBg.animatorSet.start()
    }
}
