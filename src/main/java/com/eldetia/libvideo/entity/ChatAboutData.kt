package com.eldetia.libvideo.entity

import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType

/**
 * 聊天管理：删除消息、禁言和解除禁言
 * @property uuid 被删除的消息ID
 * @property type 禁言类型，见 TYPE_*
 * @property message 提示
 * @property forbidTime 禁言我的秒数，-1 为不限
 * @property eventId 禁言事件ID
 * @property content 公告内容
 * @property onlyTeacherStatus 老师是否开启了只看老师
 */
data class ChatAboutData(
    val uuid: String = "",
    val type: Int = 0,
    val message: String = "",
    val forbidTime: Int = -1,
    val eventId: String = "",
    val content: String = "",
    val onlyTeacherStatus: Boolean = false
) {
    /** 聊天列表里的一行提示（如禁言） */
    fun toMsgInSmallClass(): GroupChatMessageData =
        GroupChatMessageData(message, SmallClassGroupChatType.MESSAGE_COMMON)

    /** 大班课聊天列表里的一行系统提示（如禁言） */
    fun initGroupChatMessageData(): GroupChatMessageData =
        GroupChatMessageData(message, GroupChatType.MESSAGE_SYSTEM)

    companion object {
        /** 全员禁言 */
        const val TYPE_FORBID_CHAT_ALL = 1

        /** 禁言我 */
        const val TYPE_FORBID_CHAT_SINGLE = 2

        /** 解除全员禁言 */
        const val TYPE_UNTIE_CHAT_ALL = 3

        /** 解除禁言我 */
        const val TYPE_UNTIE_CHAT_SINGLE = 4
    }
}
