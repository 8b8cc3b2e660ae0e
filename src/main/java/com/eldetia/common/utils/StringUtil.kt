package com.eldetia.common.utils

/**
 * 字符串工具
 */
object StringUtil {

    /**
     * A null or non-numeric string gives 0.
     */
    fun stringToInt(str: String?): Int = str?.trim()?.toIntOrNull() ?: 0
}
