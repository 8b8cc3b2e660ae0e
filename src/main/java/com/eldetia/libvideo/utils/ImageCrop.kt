package com.eldetia.libvideo.utils

import android.graphics.Bitmap

/**
 * 小班课截图：从画面中间截出最大的 16:9 区域（小班课的课件区），截不出时为 null
 */
fun imageCropByRectWithSmallClass(bitmap: Bitmap?): Bitmap? {
    if (bitmap == null || bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) return null
    val width: Int
    val height: Int
    if (bitmap.width * 9 > bitmap.height * 16) {
        height = bitmap.height
        width = height * 16 / 9
    } else {
        width = bitmap.width
        height = width * 9 / 16
    }
    if (width <= 0 || height <= 0) return null
    return try {
        Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        null
    }
}
