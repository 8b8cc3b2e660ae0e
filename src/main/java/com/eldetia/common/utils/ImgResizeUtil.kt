package com.eldetia.common.utils

/**
 * Asks the image host (OSS image processing) for a copy of the picture scaled to [w] pixels wide.
 */
fun resizeImgWithW(url: String?, w: Float = ScreenUtils.screenWidth.toFloat()): String =
    process(url, "image/resize,w_${w.toInt()}")

/**
 * As resizeImgWithW, to fit [w] by [h] pixels.
 */
fun resizeImgWithWAndH(url: String?, w: Float, h: Float): String =
    process(url, "image/resize,w_${w.toInt()},h_${h.toInt()}")

private fun process(url: String?, action: String): String {
    if (url.isNullOrEmpty() || !url.startsWith("http") || url.contains("x-oss-process")) return url ?: ""
    return url + (if (url.contains("?")) "&" else "?") + "x-oss-process=" + action
}

@JvmName("resizeImgWithWOf")
fun String?.resizeImgWithW(w: Float): String = resizeImgWithW(this, w)
