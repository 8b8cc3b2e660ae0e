package com.eldetia.user.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.user.R

/** The bottom of a class card: its button. */
class BottomVs(context: Context) : FrameLayout(context) {
    private val button = TextView(context).apply {
        setTextColor(getColorFromRes(R.color.color_2b2f36))
        setBackgroundResource(R.color.color_ffd700)
        setPadding(ConvertUtils.dp2px(12f), ConvertUtils.dp2px(4f), ConvertUtils.dp2px(12f), ConvertUtils.dp2px(4f))
    }

    /** The class's own follow flag (1 followed), as the card was given it. */
    var isFollow = 0
        private set

    init {
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * [type] 2 puts the button at the card's end (else its middle); it shows [text], or with none,
     * 已关注 or 关注名额 as [followed] (1 followed) says.
     */
    fun setValue(type: Int, text: String, followed: Int, isFollow: Int = followed): BottomVs {
        this.isFollow = isFollow
        (button.layoutParams as LayoutParams).gravity = if (type == 2) Gravity.END else Gravity.CENTER_HORIZONTAL
        button.text = text.ifEmpty { if (followed == 1) "已关注" else "关注名额" }
        return this
    }
}
