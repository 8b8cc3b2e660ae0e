package com.eldetia.common.entity.course

/**
 * The usable and unusable coupons of each order group: local_online 1001, online 1002,
 * offline 1101, double_teacher 1102.
 */
data class ConfirmOrderCouponBean(
    val online: ArrayList<OrderCoupon>? = null,
    val online_unable: ArrayList<OrderCoupon>? = null,
    val offline: ArrayList<OrderCoupon>? = null,
    val offline_unable: ArrayList<OrderCoupon>? = null,
    val local_online: ArrayList<OrderCoupon>? = null,
    val local_online_unable: ArrayList<OrderCoupon>? = null,
    val double_teacher: ArrayList<OrderCoupon>? = null,
    val double_teacher_unable: ArrayList<OrderCoupon>? = null
)
