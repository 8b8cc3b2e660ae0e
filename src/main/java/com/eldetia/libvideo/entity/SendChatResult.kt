package com.eldetia.libvideo.entity

/**
 * 发出的聊天消息
 * @property content 发出的内容（过滤后）
 * @property currentLevel 我的当前等级（大班直播）
 * @property currentLevelTitle 我的当前等级称号（大班直播）
 */
data class SendChatResult(
    val content: String = "",
    val currentLevel: String? = null,
    val currentLevelTitle: String? = null
)
