/*
 * Binds a text message: a time row shown only when there is a time, a circular avatar or the
 * default head, the text, and a name that is "我" for the sender's own messages.
 */
package com.eldetia.common.view.servicemessagelist

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.messages.BaseMessageViewHolder
import cn.jiguang.imui.messages.MessageListStyle
import cn.jiguang.imui.messages.MsgListAdapter
import com.eldetia.common.R
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.resizeImgWithWAndH

/**
 * 文字消息
 */
class TextViewHolder<MESSAGE : IMessage>(itemView: View, private val mIsSender: Boolean) :
    BaseMessageViewHolder<MESSAGE>(itemView), MsgListAdapter.DefaultMessageViewHolder {
    private val mDateTv: TextView = itemView.findViewById(R.id.time)
    private val mDisplayNameTv: TextView = itemView.findViewById(R.id.name)
    private val mContentTv: TextView = itemView.findViewById(R.id.tv_content)
    private val mAvatarIv: ImageView = itemView.findViewById(R.id.iv_avatar)

    override fun onBind(message: MESSAGE) {
        val time = message.timeString
        // A null or empty time string hides the time row; the text is set either way.
        mDateTv.visibility = if (TextUtils.isEmpty(time)) View.GONE else View.VISIBLE
        mDateTv.text = time
        // A non-empty avatar path is resized to 29 by 29 before loading. Otherwise the default
        // head is set, which also replaces a picture left by a recycled row.
        if (!message.fromUser.avatarFilePath.isNullOrEmpty()) {
            ImageUtil.loadCircleImgWithAppContext(resizeImgWithWAndH(message.fromUser.avatarFilePath, 29f, 29f), mAvatarIv)
        } else {
            mAvatarIv.setImageResource(R.drawable.icon_head_default)
        }
        mContentTv.text = message.text
        // Own messages show the fixed label; other messages show the sender's display name, which
        // may be null.
        mDisplayNameTv.text = if (mIsSender) "我" else message.fromUser.displayName
    }

    override fun applyStyle(style: MessageListStyle) {}
}
