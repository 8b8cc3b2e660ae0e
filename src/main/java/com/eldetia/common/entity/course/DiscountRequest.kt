/*
 * Asks the discount of these shop sns under the chosen coupons.
 */
package com.eldetia.common.entity.course

data class DiscountRequest(
    val course_sn_list: List<CourseSn> = emptyList(),
    val coupon_sn_list: List<CouponSn>? = null
)
