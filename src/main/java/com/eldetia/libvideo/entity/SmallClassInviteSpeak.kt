package com.eldetia.libvideo.entity

/**
 * 老师邀请学生上台发言
 * @property teacherMessageId 老师发出这条消息的ID
 * @property studentUserIds 被邀请的学生ID
 * @property inviteType 邀请方式，"3" 为随机邀请
 */
data class SmallClassInviteSpeak(
    val teacherMessageId: String? = null,
    val studentUserIds: List<String> = emptyList(),
    val inviteType: String = ""
)
