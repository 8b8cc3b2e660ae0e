/*
 * Composes a course name with optional badges drawn as spans. setCourseName appends each enabled
 * badge in a fixed order, each followed by a plain space, and ends with the name. The init helpers
 * each wrap a badge label in a RoundStrokeBgSpannable or RoundBgSpannable, built from color and
 * dimension resource ids. Each call replaces the whole text, so no state is kept between calls.
 */
package com.eldetia.common.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.eldetia.common.R

class CustomTitleView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?,
    style: Int = -1
) : AppCompatTextView(context, attributeSet, style) {

    /**
     * Badges come in this order: off-shelf, added, subject, term, public, then the name. For
     * example, isPublic with subject "Math" yields "Math 公开课 name", with a space after each badge.
     * A null or empty subject or term is skipped.
     */
    @Suppress("SpellCheckingInspection")
    fun setCourseName(
        courseName: String,
        isPublic: Boolean = false,//公开的
        subjectName: String? = null,//课程分类
        termName: String? = null,//课程学期
        isUnderLine: Boolean = false,//下架的 最前方
        isAddCourse: Boolean = false//添加的课程
    ) {
        val publicSpannable = SpannableStringBuilder()
        if (isUnderLine) {
            publicSpannable.append(initUnderLineCourseSpannable())
            publicSpannable.append(" ")
        }
        if (isAddCourse) {
            publicSpannable.append(initAddCourseSpannable())
            publicSpannable.append(" ")
        }
        if (!subjectName.isNullOrEmpty()) {
            publicSpannable.append(initSubjectSpannable(subjectName))
            publicSpannable.append(" ")
        }
        if (!termName.isNullOrEmpty()) {
            publicSpannable.append(initTermSpannable(termName))
            publicSpannable.append(" ")
        }
        if (isPublic) {
            publicSpannable.append(initPublicSpannable())
            publicSpannable.append(" ")
        }
        // The name is appended without a span. Because the badge spans are set
        // EXCLUSIVE_EXCLUSIVE, they do not stretch over it.
        publicSpannable.append("$courseName")
        // Assigning the text replaces any earlier title.
        text = publicSpannable
    }

    /**
     * @return spannable
     * 公开课
     */
    private fun initPublicSpannable(): SpannableStringBuilder {
        val publicSpannable = SpannableStringBuilder("公开课")
        // The span covers the whole label. Colors and text size are passed as resource ids, not as
        // resolved values.
        publicSpannable.setSpan(
            RoundStrokeBgSpannable(
                R.color.color_10ff8600,
                R.color.color_ff8600,
                R.dimen.sp_10,
                schoolRoundRadius = 2f,
                schoolStrokeWidth = 4f
            ), 0, publicSpannable.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return publicSpannable
    }

    /**
     * @return spannable
     * 课程分类
     */
    private fun initSubjectSpannable(subjectName: String): SpannableStringBuilder {
        // The subject badge uses RoundBgSpannable instead of the stroked variant the other badges
        // use, with the same colors and sizes.
        val subjectSpannable = SpannableStringBuilder(subjectName)
        subjectSpannable.setSpan(
            RoundBgSpannable(
                R.color.color_10ff8600,
                R.color.color_ff8600,
                R.dimen.sp_10,
                schoolRoundRadius = 2f,
                schoolStrokeWidth = 4f
            ), 0, subjectSpannable.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return subjectSpannable
    }

    /**
     * @return spannable
     * 学期
     */
    private fun initTermSpannable(term: String): SpannableStringBuilder {
        // The term badge differs from the public badge only in corner radius, 4f instead of 2f.
        val subjectSpannable = SpannableStringBuilder(term)
        subjectSpannable.setSpan(
            RoundStrokeBgSpannable(
                R.color.color_10ff8600,
                R.color.color_ff8600,
                R.dimen.sp_10,
                schoolRoundRadius = 4f,
                schoolStrokeWidth = 4f
            ), 0, subjectSpannable.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return subjectSpannable
    }

    /**
     * @return spannable
     * 课程Add课程 带背景
     */
    private fun initAddCourseSpannable(): SpannableStringBuilder {
        val publicSpannable = SpannableStringBuilder("")
        publicSpannable.setSpan(
            RoundStrokeBgSpannable(
                R.color.color_1affd700,
                R.color.color_ff8600,
                R.dimen.sp_10,
                schoolRoundRadius = 2f,
                schoolStrokeWidth = 4f
            ), 0, publicSpannable.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return publicSpannable
    }

    /**
     * @return spannable
     * 下架
     */
    private fun initUnderLineCourseSpannable(): SpannableStringBuilder {
        // The off-shelf badge shares the public badge's style, and only the label differs.
        val publicSpannable = SpannableStringBuilder("下架")
        publicSpannable.setSpan(
            RoundStrokeBgSpannable(
                R.color.color_10ff8600,
                R.color.color_ff8600,
                R.dimen.sp_10,
                schoolRoundRadius = 2f,
                schoolStrokeWidth = 4f
            ), 0, publicSpannable.length, SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return publicSpannable
    }
}
