package com.eldetia.common.entity.course

/**
 * A chosen coupon and the shop sns of the group it is used in.
 */
data class CouponSn(
    val coupon_sn: String,
    val shop_sn_list: List<String>?
)
