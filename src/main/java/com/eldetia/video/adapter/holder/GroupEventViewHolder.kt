/*
 * Binds a class-event message as a single line of text in tv_event. applyStyle ignores the list
 * style, so the row looks as its layout sets, and mIsSender does not change it.
 */
package com.eldetia.video.adapter.holder

import android.view.View
import android.widget.TextView
import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.messages.BaseMessageViewHolder
import cn.jiguang.imui.messages.MessageListStyle
import cn.jiguang.imui.messages.MsgListAdapter
import com.eldetia.video.R

/**
 * 聊天列表里的课堂事件（送花、上台、禁言等）：一行提示
 */
class GroupEventViewHolder<MESSAGE : IMessage>(itemView: View, private val mIsSender: Boolean) :
    BaseMessageViewHolder<MESSAGE>(itemView),
    MsgListAdapter.DefaultMessageViewHolder {

    /**
     * Looked up once when the holder is built; the layout must contain tv_event.
     */
    private val mEventTv: TextView = itemView.findViewById(R.id.tv_event)

    override fun applyStyle(style: MessageListStyle) {
    }

    override fun onBind(message: MESSAGE) {
        mEventTv.text = message.text
    }
}
