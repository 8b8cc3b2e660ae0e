package com.eldetia.libvideo.entity

/**
 * 某个学生开关了专注模式
 * @property rtcUserId 该学生的RTC用户ID
 * @property isFocusMode 是否开启
 */
data class FocusModeData(
    val rtcUserId: String = "",
    val isFocusMode: Boolean = false
)
