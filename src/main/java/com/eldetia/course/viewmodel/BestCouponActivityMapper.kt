/*
 * Exposes the activity list of a best-coupon discount as a function object, usable wherever that
 * mapping is expected.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.course.BestCouponDiscount
import com.eldetia.common.entity.course.BestCouponDiscountData

internal object BestCouponActivityMapper : (BestCouponDiscount) -> List<BestCouponDiscountData> {
    override fun invoke(discount: BestCouponDiscount): List<BestCouponDiscountData> = discount.activity
}
