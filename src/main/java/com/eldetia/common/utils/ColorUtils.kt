package com.eldetia.common.utils

import android.graphics.Color

object ColorUtils {
    /**
     * The eye-protection overlay: a warm amber whose opacity is the given percent.
     */
    fun getFilterColor(percent: Int): Int = Color.argb(percent.coerceIn(0, 100) * 255 / 100, 255, 170, 0)
}
