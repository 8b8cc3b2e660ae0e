/*
 * Sort key placing recommended coupons first, since false sorts before true.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.course.OrderCoupon

internal object RecOrderCouponFilter : (OrderCoupon) -> Comparable<*>? {
    override fun invoke(coupon: OrderCoupon): Comparable<*>? = !coupon.isRec
}
