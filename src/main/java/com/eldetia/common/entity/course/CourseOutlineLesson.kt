/*
 * A lesson entry in a course outline, mapped by Gson from snake_case JSON, with is_updated and
 * is_ended turned into Booleans by StringToBooleanTypeAdapter. Its helper methods turn raw fields
 * into display text through string resources: a time label, a formatted lesson number and a title
 * that may carry a badge. phaseName is the only mutable field, so it can be set after parsing.
 */
package com.eldetia.common.entity.course

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.eldetia.common.R
import com.eldetia.common.entity.typeadapter.StringToBooleanTypeAdapter
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.view.RoundStrokeBgSpannable

/**
 * number	课程号
 * lessonType	正式课程类型 1-正课 2-考试
 * isUpdated	是否有动态更新  Boolean
 *
 */
data class CourseOutlineLesson(
        @SerializedName("id")
        val id: String,
        @SerializedName("number")
        val number: String,

        @SerializedName("course_mode")
        val courseMode: CourseDetailStatus?,
        @SerializedName("name")
        val name: String,
        @SerializedName("lesson_type")
        val lessonType: String,
        @SerializedName("date")
        val date: String,
        @SerializedName("week")
        val week: String,

        @SerializedName("is_updated")
        @JsonAdapter(StringToBooleanTypeAdapter::class)
        val isUpdated: Boolean,
        @SerializedName("is_ended")
        @JsonAdapter(StringToBooleanTypeAdapter::class)
        val isEnded: Boolean,


        @SerializedName("update_time")
        val updateTime: String,
        @SerializedName("time_label")
        val timeLabel: String,
        @SerializedName("actual_update_time")
        val actualUpdateTime: String,
        @SerializedName("start_time")
        val startTime: String,
        @SerializedName("end_time")
        val endTime: String,
        var phaseName: String?=null,
        @SerializedName("is_show_time")
        val timeIsShow: String?,

) {
    /**
     * Only the exact value "2" swaps in the not-confirmed text; null or any other value returns
     * timeLabel unchanged.
     */
    fun getTimeLabelStr(): String = if (timeIsShow == "2") getStringFromRes(R.string.time_not_confirm) else timeLabel

    /**
     * The number string fills the placeholder of the data_lesson_num format resource.
     */
    fun getShowLessonNum(): String = String.format(getStringFromRes(R.string.data_lesson_num), number)


    /**
     * Depends on timeLabel alone, so it can be true while getTimeLabelStr shows the not-confirmed
     * text.
     */
    fun isShowTime(): Boolean = timeLabel.isNotEmpty()
    /**
     * A null courseMode gives false through the safe call.
     */
    fun isRecord() = courseMode?.configId == "123"


    // Exam lessons get a rounded badge in front of the name
    fun showTitleStr(): SpannableStringBuilder {
        return if (lessonType == "2") {
            val textSpanned = SpannableStringBuilder()

            val textSpannable = SpannableStringBuilder(getStringFromRes(R.string.data_exam))
            val backgroundSpan = RoundStrokeBgSpannable(
                    R.color.color_ff8600,
                    R.color.color_ff8600,
                    R.dimen.sp_10,
                    0,
                    4f,
                    4f
            )

            // The span covers the whole badge text, and EXCLUSIVE_EXCLUSIVE stops text added at
            // its edges from taking on the badge style.
            textSpannable.setSpan(backgroundSpan, 0, textSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            textSpanned.append(textSpannable)

            // The leading space separates the name from the badge.
            textSpanned.append(" $name")
            textSpanned
        } else {

            // Any lessonType other than "2" gets the name with no spans.
            SpannableStringBuilder(name)
        }
    }

}
