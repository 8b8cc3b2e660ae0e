/*
 * Supplies the best-coupon response message on demand, giving an empty string when the response or
 * its message is null.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.BestCoupon

internal class BestCouponMessage(
    private val resultBestCoupon: BaseEntity<BestCoupon>?
) : () -> String {

    override fun invoke(): String = resultBestCoupon?.message ?: ""
}
