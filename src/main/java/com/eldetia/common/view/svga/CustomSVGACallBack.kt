/*
 * Passes SVGACallback's finish and per-frame events to two lambdas, both no-ops by default; pause
 * and repeat are ignored.
 */
package com.eldetia.common.view.svga

import com.opensource.svgaplayer.SVGACallback

/**
 * SVGA 播放监听：播完时调 onFinished，每一帧调 onStep(帧, 进度)
 */
class CustomSVGACallBack(
    private val onFinished: () -> Unit = {},
    private val onStep: (Int, Double) -> Unit = { _, _ -> }
) : SVGACallback {
    override fun onPause() {}

    override fun onFinished() {
        onFinished.invoke()
    }

    override fun onRepeat() {}

    override fun onStep(frame: Int, percentage: Double) {
        onStep.invoke(frame, percentage)
    }
}
