/*
 * Passes SVGAParser.ParseCompletion results to lambdas: a parsed entity goes to doOnNext, and an
 * error with no doOnError set is dropped.
 */
package com.eldetia.common.view.svga

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * SVGA 解析监听：解析成功调 doOnNext(动画)，失败调 doOnError
 */
class CustomSVGAParser(
    private val doOnError: (() -> Unit)? = null,
    private val doOnNext: (SVGAVideoEntity) -> Unit = {}
) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        doOnNext.invoke(videoItem)
    }

    override fun onError() {
        doOnError?.invoke()
    }
}
