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
}
