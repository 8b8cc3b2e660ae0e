package com.eldetia.libvideo.entity

/**
 * 小班课状态（轮询）
 * @property liveStatus "0" 未开始，"-1" 已结束，其它为上课中
 * @property eventStatus 最近一次老师事件的时间
 * @property speakStatus 最近一次发言状态变动的时间
 */
data class SmallClassStatus(
    val liveStatus: String? = null,
    val eventStatus: Long = 0,
    val speakStatus: Long = 0
)
