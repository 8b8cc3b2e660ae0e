/*
 * Builds a log line with the JSON of a DiscountRequest for the course serials, read when invoked,
 * not at construction.
 */
package com.eldetia.course.viewmodel

import com.eldetia.common.entity.course.DiscountRequest
import com.eldetia.common.ext.toJson

internal class ConfirmOrderCouponsLogMessage(
    private val model: ConfirmOrderViewModel
) : () -> String {

    override fun invoke(): String = "getConfirmOrderCoupons:${
        DiscountRequest(
            course_sn_list = model.courseSnList
        ).toJson()
    }"
}
