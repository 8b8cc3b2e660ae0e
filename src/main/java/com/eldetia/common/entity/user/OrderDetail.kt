/*
 * Models the order detail answer. OrderDetail holds the order's status, timing and payment info,
 * its prices as strings, its address, buttons and parcel, and a list of order cards. C describes
 * an order card's course with its shop sn, campus, dates and teachers. OrderDetailA carries a
 * course's activity validity and tag icons, and ChangeOrderResult holds the answer to an order
 * change. Most fields default to null, zero or an empty list, so an answer that leaves them out
 * still gives usable values.
 */
package com.eldetia.common.entity.user

import com.eldetia.common.entity.course.ConfirmOrderCampus
import com.eldetia.common.entity.course.ConfirmOrderTeacher
import com.eldetia.common.entity.course.ConfirmOrderTeachers
import com.eldetia.common.entity.course.CourseSn
import com.google.gson.annotations.SerializedName

/** An order with its courses (order cards), money, address and parcel; status 0 unpaid, 1 paid, 2 closed. */
data class OrderDetail(
    val status: Int = 0,
    val sonStatus: String? = null,
    val autoCancelAt: Long = 0,
    val orderType: Int = 0,
    val orderSn: String = "",
    val createdAt: String? = null,
    val paymentTime: String? = null,
    val paymentWay: String? = null,
    val totalPrice: String? = null,
    val firstPrice: String? = null,
    val offlinePaid: String? = null,
    val activityPrice: String? = null,
    val yue: String? = null,
    val actualPrice: String? = null,
    val courseCount: Int = 0,
    val buttonRight: OrderStatus? = null,
    val address: AddressList? = null,
    val bottonAddress: OrderStatus? = null,
    val logistics: OrderStatus? = null,
    val logisticsDaifahuo: Boolean = false,
    val groupbuyGroup: GroupbuyGroup? = null,
    val orderCard: List<OrderDetailOrderCard> = emptyList()
)

/** An order card's course. */
data class C(
    val id: String? = null,
    @SerializedName("shop_sn") val shopSn: CourseSn,
    val shopSns: List<String> = emptyList(),
    val title: String? = null,
    val level: String? = null,
    val campus: ConfirmOrderCampus? = null,
    val tagId: String? = null,
    val courseDateRange: String? = null,
    val courseRate: String? = null,
    val courseTimeBegin: String? = null,
    val bookNumber: Int = 0,
    val teacher: ConfirmOrderTeachers? = null,
    val teachers: List<ConfirmOrderTeacher>? = null,
    val isShowTime: String? = null
)

/**
 * Holds a course's activity: a string validity flag taken from is_valid, and its activity tag
 * icons.
 */
data class OrderDetailA(
    @SerializedName("is_valid") val valid: String? = null,
    @SerializedName("activity_tags_id_icon") val activityTagsIdIcon: MutableList<ActIconData>? = null
) {
    // Only the exact string "1" counts as valid; null, "0" or any other value gives false.
    fun isValid() = valid == "1"
}

/** The answer to an order change: a check that stops payment, and the courses no longer on sale. */
data class ChangeOrderResult(val check: OrderStatus? = null, val failureCourse: List<CourseSn>? = null)
