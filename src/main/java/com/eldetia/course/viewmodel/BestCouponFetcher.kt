/*
 * Fetches best coupons for the view model's course serials only when the shared face-to-face flag
 * is set; an unset flag or any thrown error yields null.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.BestCoupon
import com.eldetia.common.entity.course.DiscountRequest
import kotlin.jvm.internal.Ref

internal class BestCouponFetcher(
    private val isHaveFaceToFaceCourse: Ref.BooleanRef,
    private val model: ConfirmOrderViewModel
) {

    suspend operator fun invoke(): BaseEntity<BestCoupon>? {
        return try {
            // The ref is read on each call, so updates made to it after construction take effect.
            if (isHaveFaceToFaceCourse.element) {
                model.repo.getBestCoupons(
                    discountRequest = DiscountRequest(
                        course_sn_list = model.courseSnList
                    )
                )
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
