package com.eldetia.user.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.eldetia.common.binding.loadHeadImage
import com.eldetia.common.entity.course.TeacherInfo
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.user.R

/** A class card's teacher, [marginStart] from the card's edge: photo and name. */
class TeacherView(context: Context, marginStart: Int) : LinearLayout(context) {
    private val photo = ImageView(context)
    private val name = TextView(context).apply { setTextColor(getColorFromRes(R.color.color_6a707c)) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(marginStart, 0, 0, 0)
        addView(photo, LayoutParams(ConvertUtils.dp2px(24f), ConvertUtils.dp2px(24f)))
        addView(name)
    }

    /** [type] is the class form (1 face-to-face: 授课; else 主讲); with [canClick], a tap hands the teacher to [click]. */
    fun setTeacherInfo(type: Int, info: TeacherInfo, canClick: Boolean = true, click: (TeacherInfo) -> Unit) {
        name.text = (if (type == 1) "授课：" else "主讲：") + (info.displayName ?: "")
        photo.loadHeadImage(info.halfLengthPhoto)
        if (canClick) clicksWithThrottle { click(info) } else setOnClickListener(null)
    }
}
