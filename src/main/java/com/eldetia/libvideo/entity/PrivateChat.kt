package com.eldetia.libvideo.entity

/**
 * 助教私聊（开始、结束、开/关麦）
 * @property studentId 私聊的学生ID
 * @property assistantName 助教名字
 * @property status 2: 关麦
 */
data class PrivateChat(
    val studentId: String = "",
    val assistantName: String = "",
    val status: Int = 0
)
