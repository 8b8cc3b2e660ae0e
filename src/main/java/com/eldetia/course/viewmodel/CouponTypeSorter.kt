/*
 * Sort key ordering coupons by numeric coupon type; missing or non-numeric types give null.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.course.OrderCoupon

internal object CouponTypeSorter : (OrderCoupon) -> Comparable<*>? {
    override fun invoke(coupon: OrderCoupon): Comparable<*>? = coupon.coupon_type?.toIntOrNull()
}
