/*
 * Holds one order card parsed by Gson from an order-detail payload and turns it into an
 * OrderCourse for display. initCourse reads the course block c, the price and type from
 * wordBottom, and the logistics fields, then calls the three refund helpers. These helpers share
 * one rule: when bottonRefundArray has entries, the last one is used, otherwise the single
 * bottonRefund.
 */
package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName
import com.eldetia.common.R
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.ext.getStringFromRes

data class OrderDetailOrderCard(
    @SerializedName("a") val a: OrderDetailA,
    @SerializedName("botton_refund") val bottonRefund: OrderStatus?,
    @SerializedName("botton_refund_erci") val bottonRefundArray: List<OrderStatus>?,
    @SerializedName("botton_logistics") val bottonLogistics: OrderStatus?,
    @SerializedName("word_bottom") val wordBottom: OrderStatus,
    @SerializedName("logistics") val logistics: OrderStatus?,
    @SerializedName("c") val c: C
) {
    fun initCourse(): OrderCourse {
        // Level becomes an empty string when blank, otherwise it is formatted into the difficulty
        // resource. Author falls back from teacher.main to the first of teachers, then to "". A
        // refund type such as "botton_refund_ing" maps to status 4, and an unknown or null code
        // gives null.
        return OrderCourse(
            title = c.title,
            campus = c.campus?.title,
            course_tag_id = c.tagId,
            shop_id = c.shopSns.map { CourseSn(it, wordBottom.typeCode, wordBottom.price) },
            date = c.courseDateRange,
            level = if (c.level.isNullOrEmpty()) "" else String.format(getStringFromRes(R.string.data_course_difficulty), c.level),
            author = c.teacher?.main?.name ?: c.teachers?.firstOrNull()?.name ?: "",
            assistant = c.teacher?.assistant?.name ?: "",
            number = c.courseRate,
            price = wordBottom.price,
            refund_price = getRefundPrice(),
            erciRefundCheck = getRefundId(),
            course_begin_time = c.courseTimeBegin,
            shopId = c.id,
            status = when (getRefundTypeCode()) {
                "botton_refund" -> 0
                "botton_refund_cancel" -> 1
                "botton_refund_fail" -> 2
                "botton_refund_succ" -> 3
                "botton_refund_ing" -> 4
                else -> null
            },
            isValid = a.isValid(),
            word_bottom = wordBottom.word,
            number_bought = c.bookNumber.toString(),
            logistics = logistics?.word,
            typeCode = wordBottom.typeCode?.toInt() ?: 0,
            logistic_num = bottonLogistics?.expressNumber,
            has_logistics_button = bottonLogistics != null,
            bookedNumber = c.bookNumber > 0,
            sections_num = wordBottom.sectionsNum,
            is_show_time = c.isShowTime != "2",
            bottonRefundArray = bottonRefundArray
        )
    }

    // 獲取該訂單需要申請的退課類型
    fun getRefundTypeCode():String? = if (bottonRefundArray.isNullOrEmpty()) { // 二次退課資訊列表为空，获取主订单，否则获取一次退课家国的二次退课
        bottonRefund?.typeCode
    } else {
        // With two refund entries, the second one's typeCode is returned; a null or empty array
        // falls back to bottonRefund, which may itself be null and then yields null.
        bottonRefundArray.last().typeCode
    }

    // 獲取該訂單需要申請的退課申請ID
    fun getRefundId():String? = if (bottonRefundArray.isNullOrEmpty()) { // 二次退課資訊列表为空，获取主订单，否则获取一次退课家国的二次退课
        bottonRefund?.refund_id
    } else {
        bottonRefundArray.last().refund_id
    }

    // 獲取該訂單可退款的現金
    fun getRefundPrice():String? = if (bottonRefundArray.isNullOrEmpty()) { // 二次退課資訊列表为空，获取主订单，否则获取一次退课家国的二次退课
        bottonRefund?.price
    } else {
        // Uses the same selection as the two helpers above, so the refund price, id and type
        // always come from the same entry.
        bottonRefundArray.last().price
    }
}
