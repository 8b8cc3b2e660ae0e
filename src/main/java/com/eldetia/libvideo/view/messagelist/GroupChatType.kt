package com.eldetia.libvideo.view.messagelist

import cn.jiguang.imui.messages.MsgListAdapter

/**
 * 大班课聊天列表的消息类型（MsgListAdapter.TYPE_*）
 */
object GroupChatType {
    /** 自己发的聊天消息 */
    const val CHAT_MESSAGE = MsgListAdapter.TYPE_SEND_TEXT

    /** 课堂事件提示（切换只看老师、开关上麦等） */
    const val EVENT_MESSAGE = MsgListAdapter.TYPE_EVENT

    /** 系统消息（禁言等） */
    const val MESSAGE_SYSTEM = MsgListAdapter.TYPE_EVENT

    /** 公告 */
    const val NOTICE_MESSAGE = MsgListAdapter.TYPE_EVENT
}
