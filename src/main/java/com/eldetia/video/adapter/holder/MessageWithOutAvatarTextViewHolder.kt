/*
 * Binds a text message without an avatar: the sender's display name goes into name and the text
 * into tv_msg. The list style is ignored, and sent and received rows bind alike.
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
 * 没有头像的文字消息：发送者的名字和内容
 */
class MessageWithOutAvatarTextViewHolder<MESSAGE : IMessage>(itemView: View, private val mIsSender: Boolean) :
    BaseMessageViewHolder<MESSAGE>(itemView),
    MsgListAdapter.DefaultMessageViewHolder {

    /**
     * Both views are looked up once per holder; the layout must contain name and tv_msg.
     */
    private val mDisplayNameTv: TextView = itemView.findViewById(R.id.name)
    private val mMsgTv: TextView = itemView.findViewById(R.id.tv_msg)

    override fun applyStyle(style: MessageListStyle) {
    }

    override fun onBind(message: MESSAGE) {
        mDisplayNameTv.text = message.fromUser.displayName
        mMsgTv.text = message.text
    }
}
