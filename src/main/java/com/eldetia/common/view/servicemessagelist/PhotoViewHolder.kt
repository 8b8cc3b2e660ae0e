/*
 * Binds a chat message whose content is an image into a row, filling the time label, avatar, name
 * and picture. onBind(message) does the full fill and installs a click handler that opens an image
 * preview route through ARouter with the message's media path. onBind(isShowTime) only toggles the
 * time label and relies on text from an earlier full bind. mIsSender is fixed at construction and
 * only decides the name label.
 */
package com.eldetia.common.view.servicemessagelist

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.messages.BaseMessageViewHolder
import cn.jiguang.imui.messages.MessageListStyle
import cn.jiguang.imui.messages.MsgListAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.eldetia.common.R
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.resizeImgWithW
import com.eldetia.common.utils.resizeImgWithWAndH
import com.eldetia.common.utils.ScreenUtils

/**
 * 用户消息为图片
 */
class PhotoViewHolder<MESSAGE : IMessage>(itemView: View,
    private val mIsSender: Boolean) : BaseMessageViewHolder<MESSAGE>(itemView),
    MsgListAdapter.DefaultMessageViewHolder {
    private val mDateTv: TextView = itemView.findViewById(R.id.time)
    private val mDisplayNameTv: TextView = itemView.findViewById(R.id.name)
    private val mPhotoIv: ImageView = itemView.findViewById(R.id.iv_content)
    private val mAvatarIv: ImageView = itemView.findViewById(R.id.iv_avatar)
    /**
     * Each branch writes its view explicitly, with a visibility or an image, so nothing from an
     * earlier bind of this holder stays on screen.
     */
    override fun onBind(message: MESSAGE) {
        val time = message.timeString
        // TextUtils.isEmpty treats null and "" alike, so either one hides the label.
        if (!TextUtils.isEmpty(time)) {
            mDateTv.visibility = View.VISIBLE
            mDateTv.text = time
        } else {
            mDateTv.visibility = View.GONE
        }
        if (!message.fromUser.avatarFilePath.isNullOrEmpty()) {
            ImageUtil.loadCircleImgWithAppContext(
                    resizeImgWithWAndH(
                            message.fromUser.avatarFilePath,
                            29f,
                            29f
                    ), mAvatarIv)
        } else {
            mAvatarIv.setImageResource(R.drawable.icon_head_default)
        }

        // While mScroll is true the picture is not loaded and a placeholder drawable is shown
        // instead.
        if (mScroll) {
            mPhotoIv.setImageResource(R.drawable.aurora_picture_not_found)
        } else {//加载消息图片
            val path = message.mediaFilePath
            // The requested width is the screen width minus ScreenUtils.dip2px(138f), passed to
            // resizeImgWithW before loading.
            ImageUtil.loadRoundImgFitCenter4(
                resizeImgWithW(
                    path,
                    ScreenUtils.screenWidth.toFloat() - ScreenUtils.dip2px(138f)
                ), mPhotoIv
            )
        }
        if (mIsSender) {
            mDisplayNameTv.text = "我"
        } else {
            mDisplayNameTv.text = message.fromUser.displayName
        }
        // The listener is replaced on every bind, so it always captures the message bound last.
        mPhotoIv.setOnClickListener {
            val list = java.util.ArrayList<String>()
            list.add(message.mediaFilePath)
            val bundle = Bundle()
            // The preview gets a one-element list under "listUrl".
            bundle.putSerializable("listUrl", list)
            bundle.putBoolean("KEY_IS_SHOW_IMAGE_NUM", false)
            ARouter.getInstance().build("/study/class/photo/preview").with(bundle).navigation()
        }
    }

    override fun applyStyle(style: MessageListStyle) {}

    /**
     * Changes visibility only; the text comes from the last onBind(message).
     */
    fun onBind(isShowTime: Boolean) {
        mDateTv.visibility = if (isShowTime) View.VISIBLE else View.GONE
    }
}
