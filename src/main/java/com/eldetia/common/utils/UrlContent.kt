package com.eldetia.common.utils

/**
 * 跳转地址
 */
object UrlContent {
    /** 直播课回放 */
    const val EDUCATION_PLAYBACK = "/education/playback"
}
