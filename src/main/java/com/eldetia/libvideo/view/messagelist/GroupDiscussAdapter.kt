/*
 * Lists debate highlights using one text holder for both sent and received messages, binding the
 * sender's display name and the text.
 */
package com.eldetia.libvideo.view.messagelist

import android.view.View
import android.widget.TextView
import cn.jiguang.imui.messages.BaseMessageViewHolder
import cn.jiguang.imui.messages.MsgListAdapter
import com.eldetia.libvideo.R

/**
 * 分组辩论的精彩发言列表：每条显示发言人和内容
 */
class GroupDiscussAdapter : MsgListAdapter<GroupChatMessageData>("0", holdersConfig(), null) {

    /** 依次加入多条发言，scroll 为 true 时滚到最新一条 */
    fun addToStart(list: List<GroupChatMessageData>, scroll: Boolean) {
        // Adds the items one by one in list order and scrolls only with the last, so a batch of
        // three scrolls once, not three times.
        list.forEachIndexed { index, data -> addToStart(data, scroll && index == list.lastIndex) }
    }

    /** 文字发言：发言人和内容 */
    class TextHolder(itemView: View, isSender: Boolean) : BaseMessageViewHolder<GroupChatMessageData>(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)

        override fun onBind(message: GroupChatMessageData) {
            tvName.text = message.fromUser.displayName
            tvContent.text = message.text
        }
    }

    companion object {
        private fun holdersConfig() = HoldersConfig().apply {
            // Both directions use the same holder and layout, so who sent a message changes
            // nothing in how it looks.
            setSenderTxtMsg(TextHolder::class.java, R.layout.item_live_chat_text)
            setReceiverTxtMsg(TextHolder::class.java, R.layout.item_live_chat_text)
        }
    }
}
