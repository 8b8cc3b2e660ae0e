package com.eldetia.libvideo.entity

import cn.jiguang.imui.messages.MsgListAdapter
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.libvideo.view.messagelist.GroupChatType
import com.eldetia.libvideo.view.messagelist.SendUser

/**
 * 课堂里收到的一条聊天消息（直播推送或回放的聊天记录）
 * @property messageId 消息ID
 * @property message 内容，图片消息为图片地址
 * @property messageType 消息类型："1" 文字，"2" 图片
 * @property userRole 发送者角色：2 老师
 * @property isMe 是否是自己发的
 * @property studentId 发送者ID
 * @property studentName 发送者名字
 * @property studentAvatar 发送者头像
 * @property millisecond 回放中消息出现的位置（秒）
 * @property y 上墙时在画板上的纵向位置（占画板高度的比例）
 * @property giftNum 送花后课堂的花朵总数
 * @property userId 发送者用户ID（大班直播）
 * @property audioUrl 语音弹幕的地址
 * @property audioDuration 语音弹幕的时长（秒）
 * @property currentLevel 发送者的等级
 * @property currentLevelTitle 发送者的等级称号
 * @property courseClassGroupId 发送者所在的班组
 * @property debaterType 分组辩论中发送者的立场：1 正方，2 反方，其他为旁听
 */
data class ReceiveData(
    var messageId: String = "",
    var message: String = "",
    var messageType: String = "1",
    var userRole: Int = 0,
    var isMe: Boolean = false,
    var studentId: String = "",
    var studentName: String = "",
    var studentAvatar: String = "",
    var millisecond: Int = 0,
    var y: Float = 0f,
    var giftNum: String = "0",
    var userId: String = "",
    var audioUrl: String = "",
    var audioDuration: Int = 0,
    var currentLevel: String = "",
    var currentLevelTitle: String = "",
    var courseClassGroupId: String = "",
    var debaterType: Int = 0
) {
    /**
     * 聊天列表里的消息：图片消息显示图片，送花（action "gift"）为一行提示，其他显示文字
     * @param isUpLiving 老师是否出镜
     * @param action 推送消息的 action
     */
    fun toMessageData(isUpLiving: Boolean = false, action: String = ""): GroupChatMessageData =
        GroupChatMessageData(
            message,
            when {
                action == "gift" -> GroupChatType.EVENT_MESSAGE
                messageType == "2" -> MsgListAdapter.TYPE_RECEIVE_IMAGE
                else -> MsgListAdapter.TYPE_RECEIVE_TEXT
            },
            messageId.ifEmpty { java.util.UUID.randomUUID().toString() }
        ).apply {
            upLiving = isUpLiving
            debateType = debaterType
            currentLevel = this@ReceiveData.currentLevel
            userInfo = SendUser(studentId, studentName, this@ReceiveData)
        }

    /**
     * 分组辩论精彩发言列表里的消息
     */
    fun toGoodsWords(): GroupChatMessageData =
        GroupChatMessageData(
            message,
            MsgListAdapter.TYPE_RECEIVE_TEXT,
            messageId.ifEmpty { java.util.UUID.randomUUID().toString() }
        ).apply {
            userInfo = SendUser(studentId, studentName, this@ReceiveData)
        }

    companion object {
        /** 空消息，由调用方填内容 */
        fun initEmpty() = ReceiveData()
    }
}
