package com.eldetia.study.extension

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.eldetia.study.R
import com.eldetia.study.ui.widght.BaseDialog

/**
 * A yyyy-MM-dd (or y-M-d) date as [year, month, day].
 */
fun String.formatTime(): List<Int> = split("-").map { it.trim().toInt() }

/**
 * The text of a recorded lesson's button state.
 */
fun String.getLectureState(): String = when (this) {
    "review" -> "去复习"
    "not_start" -> "未开始"
    else -> ""
}

/**
 * 签到状态：1 出勤，2 缺勤，3 请假，4 补课
 */
fun String.getSignText(): String = when (this) {
    "1" -> "已出勤"
    "2" -> "缺勤"
    "3" -> "请假"
    "4" -> "已补课"
    else -> ""
}

/**
 * Seconds from now (current) until start, never below zero.
 */
fun getTimePoor(current: Long, start: Long): Long = (start - current).coerceAtLeast(0)

/**
 * A length in seconds as mm:ss, or HH:mm:ss from one hour on.
 */
fun Number.secToTime(): String {
    val seconds = toLong().coerceAtLeast(0)
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}

/**
 * A time in seconds as the audio player's clock shows it: "HH : mm : ss".
 */
fun getGapTime(seconds: Long): String {
    val s = seconds.coerceAtLeast(0)
    return String.format("%02d : %02d : %02d", s / 3600, s % 3600 / 60, s % 60)
}

/**
 * The course-type tag of a lesson's label_val.
 */
fun String.getCourseTypeImageResoleId(): Int = when (this) {
    "1", "2" -> R.drawable.icon_course_type_quality
    else -> R.drawable.icon_course_type_public
}

/**
 * Sets text followed by the tag images, each as an image span after a space. topPadding (dp)
 * moves the tags down.
 */
fun TextView.setTagText(text: String, tags: List<Int>, topPadding: Float = 0f) {
    val builder = SpannableStringBuilder(text)
    val lineHeight = lineHeight
    val offset = (topPadding * resources.displayMetrics.density).toInt()
    for (tag in tags) {
        val drawable = ContextCompat.getDrawable(context, tag) ?: continue
        val width = drawable.intrinsicWidth * lineHeight / drawable.intrinsicHeight.coerceAtLeast(1)
        drawable.setBounds(0, offset, width, lineHeight + offset)
        builder.append(" ")
        val start = builder.length
        builder.append("[tag]")
        builder.setSpan(ImageSpan(drawable), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(builder)
}

/**
 * Shows the study dialog: hing, subHint and the right button, plus the left one unless
 * isSingleButton. The right button runs btnRightClick.
 */
fun Activity.showDialogs(
    hing: String,
    subHint: String = "",
    isSingleButton: Boolean = false,
    btnRight: String? = null,
    btnLeft: String? = null,
    isCancelable: Boolean = true,
    isCanceledOnTouchOutside: Boolean = true,
    btnRightClick: () -> Unit = {}
) {
    val dialog = BaseDialog(this)
    dialog.setTitle(hing)
    dialog.setSubTitle(subHint)
    btnRight?.let { dialog.setConfirmText(it) }
    btnLeft?.let { dialog.setCancelText(it) }
    dialog.setCancelHide(isSingleButton)
    dialog.setCanceledTouchOutside(isCanceledOnTouchOutside)
    dialog.setCancelable(isCancelable)
    dialog.setButtonClick(object : BaseDialog.OnButtonClickListener {
        override fun confirm() {
            btnRightClick()
        }

        override fun cancel(dialog: BaseDialog) {}

        override fun dismiss() {}
    })
    dialog.show()
}

/** A one-line message with a single button reading hintText, which runs action. */
fun Activity.showDialogs(hint: String, subHint: String?, isSingleButton: Boolean, hintText: String, action: () -> Unit = {}) =
    showDialogs(hint, subHint ?: "", isSingleButton, btnRight = hintText, btnRightClick = action)

/** As the first, named as the rating page names it: the title (none when empty) over the message, the left and right buttons; the right runs onRightClick. */
fun Activity.showDialogs(message: String, title: String, left: String, right: String, autoDismiss: Boolean, onRightClick: () -> Unit) =
    showDialogs(title.ifEmpty { message }, if (title.isEmpty()) "" else message, btnRight = right, btnLeft = left, btnRightClick = onRightClick)

/** The course's final report page: the report address with the course named. */
fun getResultH5Url(url: String?, courseId: String): String =
    "$url${if (url?.contains("?") == true) "&" else "?"}course_id=$courseId"

/** A homework's page with the lesson, the homework and the child's lesson in its query. */
fun String.goReviewWebUrl(lessonId: String, lessonWorkId: String, studentLessonId: String): String =
    "$this${if (contains("?")) "&" else "?"}lesson_id=$lessonId&lesson_work_id=$lessonWorkId&student_lesson_id=$studentLessonId"

/** A homework's status as its row shows it ("1" not open, "2" to do, "3" submitted, "4" to correct, "5" scored, "6" redo). */
fun String.getHomeWorkStatusText(): String = when (this) {
    "1" -> "未开始"
    "2" -> "待完成"
    "3" -> "已提交"
    "4" -> "待订正"
    "5" -> "已批改"
    "6" -> "待重做"
    else -> ""
}

/** As the first, named as the study web page names it: the right and left buttons; the left runs leftBtnCallback. */
fun Activity.showDialogs(hint: String, rightButtonRes: String, leftButtonRes: String, leftBtnCallback: () -> Unit) {
    val dialog = com.eldetia.study.ui.widght.BaseDialog(this)
    dialog.setTitle(hint)
    dialog.setSubTitle("")
    dialog.setConfirmText(rightButtonRes)
    dialog.setCancelText(leftButtonRes)
    dialog.setButtonClick(object : com.eldetia.study.ui.widght.BaseDialog.OnButtonClickListener {
        override fun confirm() {}

        override fun cancel(dialog: com.eldetia.study.ui.widght.BaseDialog) = leftBtnCallback()

        override fun dismiss() {}
    })
    dialog.show()
}
