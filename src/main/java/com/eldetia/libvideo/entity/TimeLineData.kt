package com.eldetia.libvideo.entity

/**
 * 回放时间线上的一个互动事件（标记）
 * @property eventType 事件类型
 * @property eventObjectId 事件对象ID
 * @property videoDuration 事件在视频中的位置（服务器给秒，取到后换成毫秒）
 * @property isGet 是否已经弹出过
 */
data class TimeLineData(
    val eventType: String = "",
    val eventObjectId: String = "",
    var videoDuration: Int = 0,
    var isGet: Boolean = false
)
