/*
 * Shows lesson chat in two row kinds, text and received image. Each row binds the sender's display
 * name with the text or the loaded image, and tapping an image passes its address to listener.
 * getItemViewType draws every type other than TYPE_RECEIVE_IMAGE, sent text and events included,
 * as a received-text row.
 */
package com.eldetia.libvideo.view.messagelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jiguang.imui.commons.ViewHolder
import cn.jiguang.imui.messages.BaseMessageViewHolder
import cn.jiguang.imui.messages.MsgListAdapter
import com.eldetia.common.utils.ImageUtil
import com.eldetia.libvideo.R

/**
 * 课堂的聊天列表：文字消息显示发送者和内容，老师发的图片点开预览（listener 得到图片地址）
 * @param isAll 是否是全部消息的列表（否则只有老师消息）
 * @param isSmallClass 是否是小班课
 */
class LiveGroupChatAdapter(
    val isAll: Boolean = false,
    val isSmallClass: Boolean = false,
    private val listener: (String) -> Unit
) : MsgListAdapter<GroupChatMessageData>("0", holdersConfig(), null) {

    /** 图片消息用图片的行，其他都是文字的行 */
    override fun getItemViewType(position: Int): Int =
        if (messageList[position].type == TYPE_RECEIVE_IMAGE) TYPE_RECEIVE_IMAGE else TYPE_RECEIVE_TEXT

    override fun onBindViewHolder(holder: ViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Image holders get their click listener on every bind, replacing the one left from the
        // row's previous message.
        if (holder is ImageHolder) {
            holder.itemView.findViewById<ImageView>(R.id.ivImg).setOnClickListener {
                // The position is read at tap time, so a row moved by later inserts still opens
                // its current message's image.
                listener(messageList[holder.bindingAdapterPosition].text)
            }
        }
    }

    /** 依次加入多条消息，scroll 时最后滚到最新一条 */
    fun addToStart(list: List<GroupChatMessageData>, scroll: Boolean = true) {
        // Each message is added in order and only the last asks to scroll, so a batch scrolls
        // once.
        list.forEachIndexed { index, data -> addToStart(data, scroll && index == list.lastIndex) }
    }

    /** 文字消息：发送者和内容 */
    class TextHolder(itemView: View, isSender: Boolean) : BaseMessageViewHolder<GroupChatMessageData>(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)

        override fun onBind(message: GroupChatMessageData) {
            tvName.text = message.fromUser.displayName
            tvContent.text = message.text
        }
    }

    /** 图片消息：发送者和图片 */
    class ImageHolder(itemView: View, isSender: Boolean) : BaseMessageViewHolder<GroupChatMessageData>(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val ivImg: ImageView = itemView.findViewById(R.id.ivImg)

        override fun onBind(message: GroupChatMessageData) {
            tvName.text = message.fromUser.displayName
            // For image messages, text holds the picture address, which is loaded here.
            ImageUtil.loadImg(message.text, ivImg)
        }
    }

    companion object {
        private fun holdersConfig() = HoldersConfig().apply {
            setSenderTxtMsg(TextHolder::class.java, R.layout.item_live_chat_text)
            setReceiverTxtMsg(TextHolder::class.java, R.layout.item_live_chat_text)
            setReceivePhotoMsg(ImageHolder::class.java, R.layout.item_live_chat_img)
        }
    }
}
