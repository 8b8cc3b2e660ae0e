/*
 * Holds one course of an order in the backend's snake_case fields. Getters below rename them for
 * the order screens, and a few of them put defaults on null ones. bottonRefundArray holds the
 * course's buttons as OrderStatus entries, and act holds its activity state.
 */
package com.eldetia.common.entity.user

import com.eldetia.common.entity.course.CourseSn

/** An order's course as the order screens show it. */
data class OrderCourse(
    val title: String? = null,
    val campus: String? = null,
    val course_tag_id: String? = null,
    val shop_id: List<CourseSn>? = null,
    val date: String? = null,
    val level: String? = null,
    val author: String? = null,
    val assistant: String? = null,
    val number: String? = null,
    val price: String? = null,
    val refund_price: String? = null,
    val erciRefundCheck: String? = null,
    val course_begin_time: String? = null,
    val shopId: String? = null,
    val status: Int? = null,
    val isValid: Boolean = true,
    val word_bottom: String? = null,
    val number_bought: String? = null,
    val logistics: String? = null,
    val typeCode: Int = 0,
    val logistic_num: String? = null,
    val has_logistics_button: Boolean = false,
    val bookedNumber: Boolean = false,
    val sections_num: Int = 0,
    val is_show_time: Boolean = true,
    val bottonRefundArray: List<OrderStatus>? = null,
    val act: OrderDetailA? = null
) {
    /**
     * A null shop_id gives an empty list, so callers can loop over it without checking for null.
     */
    val shopSn get() = shop_id ?: emptyList()
    val name get() = title
    /**
     * A missing tag id reads as an empty string, not null.
     */
    val type get() = course_tag_id ?: ""
    val showCampus get() = campus
    val showDate get() = date
    /**
     * showWeek reads number, not date.
     */
    val showWeek get() = number
    val time get() = course_begin_time
    val teacher get() = author
    val isShowTime get() = is_show_time
    /**
     * True only when assistant has at least one character; null and "" both hide it.
     */
    val isShowAssistant get() = !assistant.isNullOrEmpty()
    val lessonStatus get() = typeCode
    val buyLessonNum get() = sections_num
    val isHaveMaterial get() = bookedNumber
    val bookNum get() = number_bought
}
