/*
 * Loads the order confirmation data for the view model's course serials from its repository,
 * reading the serial list when invoked.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.course.ConfirmOrderBean
import com.eldetia.common.entity.course.ConfirmOrderRequest

internal class ConfirmOrderCourseFetcher(
    private val model: ConfirmOrderViewModel
) {

    suspend operator fun invoke(): BaseEntity<ConfirmOrderBean>? {
        return try {
            model.repo.confirmOrderList(ConfirmOrderRequest(model.courseSnList))
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
