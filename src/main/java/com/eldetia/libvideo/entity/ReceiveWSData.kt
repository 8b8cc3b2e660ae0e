/*
 * Wraps one websocket push, holding its action and a generic payload. toMsgDataInSmallClass turns
 * a chat payload into a row for the small-class chat list, picking the row type from the sender
 * and the message type.
 */
package com.eldetia.libvideo.entity

import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.SendUser

/**
 * 课堂 websocket 推来的一条消息
 * @property action 消息类型，如 "chat"
 * @property data 消息内容
 */
data class ReceiveWSData<T>(
    val action: String = "",
    val data: T
) {
    /**
     * 小班课聊天列表里的消息（data 为 ReceiveData 时）：自己的、老师的图片、老师的文字、同学的文字
     */
    fun toMsgDataInSmallClass(): GroupChatMessageData {
        // Precondition: data must be a ReceiveData, or this cast throws ClassCastException.
        val receiveData = data as ReceiveData
        // Order matters. isMe is tested first, so the user's own messages stay STUDENT_ME even
        // when userRole is 2. The teacher-image case must come before the plain teacher case.
        val type = when {
            receiveData.isMe -> SmallClassGroupChatType.STUDENT_ME
            receiveData.userRole == 2 && receiveData.messageType == "2" -> SmallClassGroupChatType.TEACHER_IMG
            receiveData.userRole == 2 -> SmallClassGroupChatType.TEACHER
            else -> SmallClassGroupChatType.STUDENT
        }
        // An empty messageId is replaced by a random UUID, so every row still gets a distinct id.
        return GroupChatMessageData(
            receiveData.message,
            type,
            receiveData.messageId.ifEmpty { java.util.UUID.randomUUID().toString() }
        ).apply {
            userInfo = SendUser(receiveData.studentId, receiveData.studentName, receiveData)
        }
    }
}
