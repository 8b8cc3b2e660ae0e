/*
 * Sets text size in dp units; for example, 14 becomes 28 px on a screen with density 2.
 */
package com.eldetia.libvideo.ext

import android.util.TypedValue
import android.widget.TextView

/**
 * 按给定的 dp 数设置字号（不随系统字体大小缩放）
 */
fun TextView.setTextSizeWithSize(size: Float) {
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
}
