/*
 * Holds a mini program's ids, entry page and version label, and derives from them a numeric type
 * and a path ending in a query mark.
 */
package com.eldetia.common.entity.common

/**
 * 小程序
 */
data class WxLite(
    val origin_id: String, //原始id
    val id: String, //小程序id
    val path: String, // 入口页
    val version: String // 小程序版本
) {
    // trial -> 2, develop -> 1, otherwise 0
    fun getMiniProgramType(): Int {
        return if (version == "trial") 2
        else if (version == "develop") 1
        else 0
    }

    /**
     * Appends "?", so "pages/index" becomes "pages/index?".
     */
    fun getMiniProgramPath(): String {
        return "${path}?"
    }
}
