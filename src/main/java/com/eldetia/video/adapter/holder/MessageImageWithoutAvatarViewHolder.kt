/*
 * Binds an image chat message that has no avatar: it shows the sender's display name and loads the
 * message text as an image URL, passed through resizeImgWithW with 160f and given the dp_4
 * dimension as the corner rounding. Taps on the image are forwarded with that same text to an
 * optional callback. The callback is read at tap time, so setListener works whether it is called
 * before or after binding.
 */
package com.eldetia.video.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.messages.BaseMessageViewHolder
import cn.jiguang.imui.messages.MessageListStyle
import cn.jiguang.imui.messages.MsgListAdapter

import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.resizeImgWithW
import com.eldetia.video.R

class MessageImageWithoutAvatarViewHolder<MESSAGE : IMessage>(itemView: View, private val mIsSender: Boolean) :
  BaseMessageViewHolder<MESSAGE>(itemView),
  MsgListAdapter.DefaultMessageViewHolder {

  private var mDisplayNameTv: TextView = itemView.findViewById(R.id.name) as TextView
  private var iv_msg = itemView.findViewById<ImageView>(R.id.iv_msg)
  /**
   * Stays null until setListener is called, and while null a tap on the image does nothing.
   */
  private var listener: ((String) -> Unit)? = null

  override fun applyStyle(style: MessageListStyle) {
  }

  override fun onBind(message: MESSAGE) {
    mDisplayNameTv.text = message.fromUser.displayName
    val url = message.text
    ImageUtil.loadRoundImg(iv_msg, resizeImgWithW(url, 160f),
      getDimensFromRes(R.dimen.dp_4)
    )
    iv_msg.setOnClickListener {
      listener?.invoke(message.text)
    }
  }


  fun setListener(listener: ((String) -> Unit)? = null) {
    this.listener = listener
  }
}
