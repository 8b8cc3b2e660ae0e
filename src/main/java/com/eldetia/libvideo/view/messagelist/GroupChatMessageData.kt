package com.eldetia.libvideo.view.messagelist

import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.commons.models.IUser
import cn.jiguang.imui.messages.MsgListAdapter
import java.util.UUID

/**
 * 课堂聊天列表里的一条消息
 * @property text 文字内容，图片消息为图片地址
 * @property type 消息类型（MsgListAdapter.TYPE_*）
 * @property msgId 消息ID
 * @property upLiving 发送时老师是否出镜
 * @property debateType 分组辩论中发送者的立场：1 正方，2 反方，其他为旁听
 * @property currentLevel 发送者的等级
 */
class GroupChatMessageData(
    private val text: String = "",
    private val type: Int = MsgListAdapter.TYPE_RECEIVE_TEXT,
    private val msgId: String = UUID.randomUUID().toString()
) : IMessage {
    /** 发送者 */
    var userInfo: SendUser = SendUser()

    var upLiving = false

    var debateType = 0

    var currentLevel = ""

    val messageId: String get() = msgId

    override fun getMsgId(): String = msgId

    override fun getFromUser(): IUser = userInfo

    override fun getType(): Int = type

    override fun getText(): String = text
}
