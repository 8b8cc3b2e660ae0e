package com.eldetia.common.utils

/**
 * Time formats of the app.
 */
object TimeUtil {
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
