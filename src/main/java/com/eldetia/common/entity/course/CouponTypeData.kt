package com.eldetia.common.entity.course

/**
 * The coupon row of one order group: its coupons, the chosen sns and the discount shown.
 */
data class CouponTypeData(
    val shopSnList: ArrayList<String> = arrayListOf(),
    var haveCoupon: Boolean = false,
    var couponCount: Int = 0,
    var couponList: ArrayList<OrderCoupon> = arrayListOf(),
    var couponSns: ArrayList<String>? = arrayListOf(),
    var price: String? = null,
    var selectRec: Boolean = false
)
