/*
 * Fetches the coupons available for confirming an order of the view model's course serials from
 * its repository.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.ConfirmOrderCouponBean
import com.eldetia.common.entity.course.DiscountRequest

internal class ConfirmOrderCouponFetcher(
    private val model: ConfirmOrderViewModel
) {

    suspend operator fun invoke(): BaseEntity<ConfirmOrderCouponBean>? {
        return try {
            model.repo.getConfirmOrderCoupons(DiscountRequest(model.courseSnList))
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
