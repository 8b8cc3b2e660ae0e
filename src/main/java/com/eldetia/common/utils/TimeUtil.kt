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

    /**
     * A length or position in milliseconds as "mm:ss" (minutes run past 59).
     */
    fun formatMS(ms: Long): String {
        val seconds = if (ms < 0) 0 else ms / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    fun formatMS(ms: Int): String = formatMS(ms.toLong())

    /**
     * A time in milliseconds as the order countdown shows it: "mm:ss", or "HH:mm:ss" from one hour on.
     */
    fun formatTimeWithCouponReduceTime(ms: Long): String = formatTimeInOrder(ms / 1000)

    fun formatTimeWithCouponReduceTime(ms: Int): String = formatTimeWithCouponReduceTime(ms.toLong())
}
