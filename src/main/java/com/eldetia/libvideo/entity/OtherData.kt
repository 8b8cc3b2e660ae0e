package com.eldetia.libvideo.entity

/**
 * 课堂的重要消息（上课、下课、被移出、退费、被挤下线、战队PK开始）
 * @property message 提示（被移出课堂的原因）
 * @property learnUuid 新进入课堂的客户端的标识
 * @property teacherMessageId 老师发出这条消息的ID
 */
data class OtherData(
    val message: String = "",
    val learnUuid: String? = null,
    val teacherMessageId: String? = null
)
