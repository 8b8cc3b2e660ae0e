package com.eldetia.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间格式化
 */
object TimeUtil {
    /**
     * Today as yyyy-MM-dd.
     */
    fun getCurrentTimeToYMD(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    /**
     * The time left to pay an order, from seconds: "mm:ss", or "HH:mm:ss" from one hour on.
     */
    fun formatTimeInOrder(seconds: Long): String {
        val left = if (seconds < 0) 0 else seconds
        val h = left / 3600
        val m = left % 3600 / 60
        val s = left % 60
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
