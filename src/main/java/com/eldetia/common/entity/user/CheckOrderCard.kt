/*
 * Holds an order card that Gson deserializes from JSON, with failureCourse turned from a string
 * into a Boolean by its adapter. initCourse then flattens the nested c and wordBottom data into a
 * single OrderCourse.
 */
package com.eldetia.common.entity.user

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.eldetia.common.R
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.typeadapter.StringToBooleanTypeAdapter
import com.eldetia.common.ext.getStringFromRes

data class CheckOrderCard(
    /**
     * 课程详情
     */
    @SerializedName("c")
    val c: C,
    /**
     * word_bottom 订单状态
     */
    @SerializedName("word_bottom")
    val wordBottom: OrderStatus,
    @JsonAdapter(value = StringToBooleanTypeAdapter::class)
    @SerializedName("failureCourse")
    val failureCourse: Boolean,
    @SerializedName("a")
    val a: A

) {
    /**
     * Every OrderCourse field is read from c or wordBottom, and the price and typeCode of
     * wordBottom are reused for each CourseSn.
     */
    fun initCourse(): OrderCourse {
        return OrderCourse(
            title = c.title,
            courseId = c.tagId,
            titleExt = c.teacher?.main?.name ?: c.teachers?.firstOrNull()?.name ?: "",
            assistantName = c.teacher?.assistant?.name ?: "",
            price = wordBottom.price,
            campus = c.campus?.title,
            shops = c.shopSns.map { CourseSn(goodsSn = it, state = wordBottom.typeCode, price = wordBottom.price) },
            date = c.courseDateRange,
            week = c.courseRate,
            day = c.courseTimeBegin,
            failureCourse = !failureCourse,
            status = (wordBottom.typeCode ?: "0").toInt(),
            statusTips = wordBottom.word,
            difficulty = if (c.level.isNullOrEmpty()) "" else String.format(
                getStringFromRes(R.string.data_course_difficulty),
                c.level
            ),
            lectureNum = c.bookNumber.toString(),
            isShowTime = c.isShowTime!="2",
            isPreSell = c.bookNumber > 0
        )
    }
}
