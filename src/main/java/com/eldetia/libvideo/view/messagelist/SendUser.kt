/*
 * Adapts a chat message's sender to the message list's IUser. The id and name are returned as
 * given, and the avatar path comes from the received message, or is empty when there is none.
 */
package com.eldetia.libvideo.view.messagelist

import cn.jiguang.imui.commons.models.IUser
import com.eldetia.libvideo.entity.ReceiveData

/**
 * 聊天消息的发送者
 * @property id 用户ID
 * @property displayName 显示的名字
 * @property receiveData 收到的原消息（自己发的为空）
 */
class SendUser(
    private val id: String = "",
    private val displayName: String = "",
    val receiveData: ReceiveData? = null
) : IUser {
    override fun getId(): String = id

    override fun getDisplayName(): String = displayName

    override fun getAvatarFilePath(): String = receiveData?.studentAvatar ?: ""
}
