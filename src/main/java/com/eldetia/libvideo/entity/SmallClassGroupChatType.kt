package com.eldetia.libvideo.entity

import cn.jiguang.imui.messages.MsgListAdapter

/**
 * 小班课聊天列表的消息类型（决定用哪种行显示）
 */
object SmallClassGroupChatType {
    /** 自己发的文字 */
    const val STUDENT_ME = MsgListAdapter.TYPE_SEND_TEXT

    /** 其他同学的文字 */
    const val STUDENT = MsgListAdapter.TYPE_RECEIVE_TEXT

    /** 老师的图片 */
    const val TEACHER_IMG = MsgListAdapter.TYPE_RECEIVE_IMAGE

    /** 老师的文字 */
    const val TEACHER = MsgListAdapter.TYPE_RECEIVE_VOICE

    /** 系统提示 */
    const val MESSAGE_COMMON = MsgListAdapter.TYPE_EVENT
}
