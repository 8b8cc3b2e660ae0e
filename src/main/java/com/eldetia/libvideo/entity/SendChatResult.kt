package com.eldetia.libvideo.entity

/**
 * 发出的聊天消息
 * @property content 发出的内容（过滤后）
 */
data class SendChatResult(
    val content: String = ""
)
