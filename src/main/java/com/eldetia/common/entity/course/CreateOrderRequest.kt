/*
 * Creates an order from shop sns, an address, coupons per group and the discount.
 */
package com.eldetia.common.entity.course

data class CreateOrderRequest(
    val course_sn_list: List<CourseSn>,
    val address_id: String? = null,
    val coupon_id_list: List<CouponId> = emptyList(),
    val total_discount: String? = null
)
