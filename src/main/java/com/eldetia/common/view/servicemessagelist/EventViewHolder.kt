/*
 * Binds an event message into one centred TextView, found once when the holder is made. Only the
 * message text is shown: no avatar, name or time.
 */
package com.eldetia.common.view.servicemessagelist

import android.view.View
import android.widget.TextView
import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.messages.BaseMessageViewHolder
import cn.jiguang.imui.messages.MessageListStyle
import cn.jiguang.imui.messages.MsgListAdapter
import com.eldetia.common.R

/**
 * 事件消息（客服接入、客服忙碌），居中的一行字
 */
class EventViewHolder<MESSAGE : IMessage>(itemView: View, isSender: Boolean) :
    BaseMessageViewHolder<MESSAGE>(itemView), MsgListAdapter.DefaultMessageViewHolder {
    private val mEventTv: TextView = itemView.findViewById(R.id.tv_event)

    override fun onBind(message: MESSAGE) {
        mEventTv.text = message.text
    }

    /**
     * Library style settings are not applied; the row looks as its layout defines it.
     */
    override fun applyStyle(style: MessageListStyle) {}
}
