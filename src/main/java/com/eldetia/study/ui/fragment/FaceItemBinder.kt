/*
 * Binds one LessonWork row: icon, title, deadline, a status label or gray status text, and a click
 * that opens the item's web page through the router. The label and the gray text are toggled by
 * the same test (status "2" or "6"). The gray text's arrow, wording and color each branch on the
 * status string.
 */
package com.eldetia.study.ui.fragment

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.eldetia.common.entity.study.LessonWork
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.study.R
import com.eldetia.study.databinding.LayoutFaceBinding
import com.eldetia.study.extension.getHomeWorkStatusText
import com.eldetia.study.extension.goReviewWebUrl
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.setImageRight
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.setVisibilityGone

object FaceItemBinder: (LessonWork, LayoutFaceBinding, Int) -> Unit {
    override fun invoke(item: LessonWork, binding: LayoutFaceBinding, position: Int) {
        binding.fragment = CourseDetailsFragment()
        //图标
        binding.icon.setImageResource(com.eldetia.study.R.drawable.ic_icon_test)
        // 标题
        binding.title.text = item.name

        binding.subTitle.text = item.deadline
        // The deadline shows only for status "2"; its color is set orange whatever the status.
        binding.subTitle.setVisibility(item.status == "2")
        // #设置颜色
        binding.subTitle.setColor(R.color.color_ff8600)
        //状态文案
        binding.status.text = getStringFromRes(com.eldetia.study.R.string.go_test)
        binding.status.setVisibility(item.status == "2" || item.status == "6")
        //灰色状态
        binding.grayStatus.setVisibilityGone(item.status == "2" || item.status == "6")
        //排名
        val score: String = item.rank
        // Status "4" gets an orange arrow and "1" passes 0 as the resource id; every other status
        // gets a gray arrow.
        binding.grayStatus.setImageRight(
            when (item.status) {
                "4" -> R.drawable.ic_icon_arrow_right_orange
                "1" -> 0
                else -> R.drawable.ic_icon_arrow_right_gray
            }
        )
        // Used only when status is "5". needFinish "2" gives the fixed completed text; an empty
        // score falls back to the rank. E.g. score "90" with rank "3" gives "90分/3"; score "90"
        // with empty rank gives "90分".
        val scoreText = if(item.needFinish == "2") "已完成" else
            if(TextUtils.isEmpty(item.score)) score else {
                if(TextUtils.isEmpty(score)) "${item.score}分" else "${item.score}分/$score"
            }
        // Status "5" shows the score text; other statuses are mapped through
        // getHomeWorkStatusText.
        binding.grayStatus.text = if(item.status == "5") scoreText else item.status.getHomeWorkStatusText()
        // Orange only for status "4", gray otherwise, matching the arrow choice.
        binding.grayStatus.setColor(if(item.status == "4") R.color.color_ff8600 else R.color.color_9fa3aa)

        binding.root.setOnClickListener {
            // The URL is built on click from h5_url and the three lesson ids, then passed to the
            // web route as "web_url".
            val url = item.h5_url.goReviewWebUrl(
                lessonId = item.lessonId,
                lessonWorkId = item.lessonWorkId,
                studentLessonId = item.student_lesson_id)
            ARouter.getInstance().build("/study/class/web")
                .withString("web_url", url).navigation()
        }
    }
}
