/*
 * Crops classroom screenshots to the courseware area. Small-class frames keep the largest centered
 * 16:9 rectangle. Big-class frames are cut by VideoPaddingUtil's side-bar and padding ratios.
 * Every path returns null rather than a bitmap when the area is empty or createBitmap rejects it.
 */
package com.eldetia.libvideo.utils

import android.graphics.Bitmap

/**
 * 小班课截图：从画面中间截出最大的 16:9 区域（小班课的课件区），截不出时为 null
 */
fun imageCropByRectWithSmallClass(bitmap: Bitmap?): Bitmap? {
    if (bitmap == null || bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) return null
    val width: Int
    val height: Int
    // Cross-multiplying avoids division. For 1920x1200, 17280 is not greater than 19200, so the
    // width stays 1920, the height becomes 1080 and the top offset is 60.
    if (bitmap.width * 9 > bitmap.height * 16) {
        height = bitmap.height
        width = height * 16 / 9
    } else {
        width = bitmap.width
        height = width * 9 / 16
    }
    // Tiny bitmaps can round down to zero. For 1x1, the height is 9/16, which is 0.
    if (width <= 0 || height <= 0) return null
    return try {
        Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        null
    }
}

/**
 * 大班课截图：去掉右侧边栏和课件区四周的留白（比例同 VideoPaddingUtil），只留课件区；截不出时为 null
 * @param isUpLiving 老师是否出镜
 */
fun Bitmap.imageCropByRect(isUpLiving: Boolean): Bitmap? {
    if (isRecycled || width <= 0 || height <= 0) return null
    val boardWidth = (width * (1 - VideoPaddingUtil.getPercentWithSideBarWidth(isUpLiving))).toInt()
    val left = VideoPaddingUtil.getPercentWithPaddingLeft(isUpLiving, width)
    // The top and bottom insets are derived from the width, not the height.
    val top = VideoPaddingUtil.getPercentWithPaddingTop(isUpLiving, width)
    val right = boardWidth - VideoPaddingUtil.getPercentWithPaddingBoardRight(isUpLiving, width)
    val bottom = height - VideoPaddingUtil.getPercentWithPaddingBottom(isUpLiving, width)
    return cropOrNull(left, top, right, bottom)
}

/**
 * 老直播间的截图：老直播间课件区占满画面左侧，只去掉右侧边栏；截不出时为 null
 * @param isUpLiving 老师是否出镜
 */
fun Bitmap.imageCropByRectByOld(isUpLiving: Boolean): Bitmap? {
    if (isRecycled || width <= 0 || height <= 0) return null
    val boardWidth = (width * (1 - VideoPaddingUtil.getPercentWithSideBarWidth(isUpLiving))).toInt()
    return cropOrNull(0, 0, boardWidth, height)
}

private fun Bitmap.cropOrNull(left: Int, top: Int, right: Int, bottom: Int): Bitmap? {
    // An empty or inverted rectangle returns null before createBitmap is called.
    if (right <= left || bottom <= top) return null
    return try {
        Bitmap.createBitmap(this, left, top, right - left, bottom - top)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        null
    }
}

/** 新小班课回放截图：课件区同小班课，在画面中间的 16:9 区域 */
fun imageCropByRectWithNewSmallClassReplay(bitmap: Bitmap?) = imageCropByRectWithSmallClass(bitmap)
