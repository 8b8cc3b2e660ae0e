package com.eldetia.libvideo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.eldetia.common.binding.loadHeadImage
import com.eldetia.libvideo.entity.SmallClassGroupUser

/**
 * One student's tile in the small class: the avatar where the video would be (no RTC engine
 * renders here), the name at the bottom and the integral at the top. It dims while the student is
 * away in focus mode.
 */
class CustomSmallClassRTCView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val ivAvatar = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val tvName = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    private val tvIntegral = TextView(context).apply { setTextColor(Color.WHITE) }

    /** The student shown, null for an empty tile. */
    var user: SmallClassGroupUser? = null
        private set

    /** Whether the tile is the user's own. */
    var isMe = false
        private set

    init {
        setBackgroundColor(Color.DKGRAY)
        addView(ivAvatar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(tvIntegral, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        addView(tvName, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun setUserInfo(user: SmallClassGroupUser, isMe: Boolean = false) {
        this.user = user
        this.isMe = isMe
        ivAvatar.loadHeadImage(user.studentAvatar)
        if (!isMe || tvName.text.isNullOrEmpty()) {
            tvName.text = user.studentName
        }
        setIntegralNum(user.integralNum)
        setFocusMode(user.isFocusMode)
    }

    fun setUserName(name: String) {
        tvName.text = name
    }

    fun setIntegralNum(integralNum: String?) {
        tvIntegral.text = integralNum ?: "0"
    }

    /** A student in focus mode is shown dimmed. */
    fun setFocusMode(isFocusMode: Boolean) {
        alpha = if (isFocusMode) 0.5f else 1f
    }
}
