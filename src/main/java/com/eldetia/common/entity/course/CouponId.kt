package com.eldetia.common.entity.course

/**
 * The coupon sns used for one group of an order.
 */
data class CouponId(
    val coupon_sn_list: List<String>?
)
