package com.eldetia.libvideo.entity

/**
 * 战队PK的消息（开始、结束、PK事件结束）
 * @property eventType 结束的PK事件类型
 * @property eventObjectId 结束的PK事件ID
 */
data class TeamPkEvent(
    val eventType: String = "",
    val eventObjectId: String = ""
)
