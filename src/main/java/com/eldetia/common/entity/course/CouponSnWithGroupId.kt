/*
 * Pairs a chosen coupon sn with its order group's id.
 */
package com.eldetia.common.entity.course

data class CouponSnWithGroupId(
    val couponSn: String,
    val groupId: String
)
