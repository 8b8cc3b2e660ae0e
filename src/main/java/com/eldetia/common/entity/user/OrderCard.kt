/*
 * Holds an order card deserialized by Gson from the JSON keys c, word_bottom and a, and flattens
 * it into an OrderCourse for display. initCourse takes course details from course, type and price
 * from wordBottom, and paid status from enrollment.
 */
package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName
import com.eldetia.common.entity.course.CourseSn

data class OrderCard(
    @SerializedName("c")
    val course: CourseDetail2,
    @SerializedName("word_bottom")
    val wordBottom: OrderStatus,
    @SerializedName("a")
    val enrollment: ActivityInfo,
) {
    /**
     * The teacher falls back from the main teacher to the first listed teacher, then to an empty
     * string. A null typeCode becomes 0, and a non-numeric one makes toInt throw
     * NumberFormatException. showTime is true unless isShowTime is "2".
     */
    fun initCourse(): OrderCourse {
        return OrderCourse(
            title = course.title,
            course_tag = course.tagId,
            buy_courses = course.shopSns.map {
                // Every shop sn gets the same type code and price from wordBottom, so three sns
                // give three CourseSn entries with an identical price.
                CourseSn(
                    it,
                    wordBottom.typeCode,
                    wordBottom.price
                )
            },
            campusName = course.campus?.title,
            course_date = course.courseDateRange,
            course_teacher = course.teacher?.main?.name
                ?: (course.teachers?.firstOrNull()?.name ?: ""),
            course_advisor = course.teacher?.assistant?.name ?: "",
            course_price = course.courseRate,
            course_pay = wordBottom.price,//实付金额
            course_time = course.courseTimeBegin,
            is_pay = enrollment.isValid,
            shop_order_sn = course.bookNumber.toString(),
            typeCode = (wordBottom.typeCode ?: "0").toInt(),
            typeDesc = wordBottom.word,
            sectionsNum = wordBottom.sectionsNum,
            showTime = course.isShowTime != "2",
            enrollmentA = enrollment
        )
    }
}
