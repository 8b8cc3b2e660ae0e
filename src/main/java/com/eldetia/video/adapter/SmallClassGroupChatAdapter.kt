/*
 * Extends MsgListAdapter so that, after the base binding, any row whose holder is
 * MessageImageWithoutAvatarViewHolder gets the image-tap listener. The list overload of addToStart
 * adds messages one at a time through the single-message version.
 */
package com.eldetia.video.adapter

import cn.jiguang.imui.commons.ViewHolder
import cn.jiguang.imui.messages.MsgListAdapter
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData
import com.eldetia.video.adapter.holder.MessageImageWithoutAvatarViewHolder

/**
 * 小班课的聊天列表：行由 holders 配置，点老师发的图片时 listener 得到图片地址
 * @param loadAvatarImage 行里是否加载头像
 */
class SmallClassGroupChatAdapter(
    senderId: String,
    holders: HoldersConfig,
    imageLoader: ImageLoader?,
    val loadAvatarImage: Boolean = false,
    private val listener: (String) -> Unit
) : MsgListAdapter<GroupChatMessageData>(senderId, holders, imageLoader) {

    override fun onBindViewHolder(holder: ViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is MessageImageWithoutAvatarViewHolder<*>) {
            holder.setListener(listener)
        }
    }

    /** 依次加入多条消息，scroll 时滚到最新一条 */
    fun addToStart(list: List<GroupChatMessageData>, scroll: Boolean = false) {
        // Only the last item may scroll: three messages with scroll true scroll once, on the
        // third, and an empty list adds nothing.
        list.forEachIndexed { index, data -> addToStart(data, scroll && index == list.lastIndex) }
    }
}
