/*
 * Sort key: type "3" coupons by ascending percentage, others by negated amount, so 50 (key -50)
 * precedes 10 (key -10); unparsable amounts count as 0.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.course.OrderCoupon

internal object CouponValueSorter : (OrderCoupon) -> Comparable<*>? {
    override fun invoke(coupon: OrderCoupon): Comparable<*>? = if (coupon.coupon_type == "3") {
        coupon.percentage?.toFloatOrNull()
    } else {
        -(coupon.amount.toFloatOrNull() ?: 0f)
    }
}
