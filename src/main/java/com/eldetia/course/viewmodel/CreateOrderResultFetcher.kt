/*
 * Submits an order for the given course serials and coupon ids, reading the view model's total
 * discount and address id when invoked rather than at construction.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.CouponId
import com.eldetia.common.entity.course.CourseSn
import com.eldetia.common.entity.course.CreateOrderRequest
import com.eldetia.common.entity.course.CreateOrderResponse
import kotlin.coroutines.cancellation.CancellationException

internal class CreateOrderResultFetcher(
    private val model: ConfirmOrderViewModel,
    private val courses: ArrayList<CourseSn>,
    private val couponIds: List<CouponId>
) {

    suspend operator fun invoke(): BaseEntity<CreateOrderResponse>? {
        return try {
            model.repo.createOrder(
                CreateOrderRequest(
                    course_sn_list = courses,
                    coupon_id_list = couponIds,
                    total_discount = model.mTotalDiscount,
                    address_id = model.addressId
                )
            )
        } catch (e: Throwable) {
            // Cancellation must propagate so the calling coroutine stops; turning it into null
            // would make a cancelled request look like a failed order.
            if (e is CancellationException) throw e
            // Any other thrown error is printed and returned as null, so null means the order failed.
            e.printStackTrace()
            null
        }
    }
}
