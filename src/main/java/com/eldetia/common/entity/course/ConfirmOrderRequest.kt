/*
 * The request body listing the shop sns of the order to confirm.
 */
package com.eldetia.common.entity.course

data class ConfirmOrderRequest(
    val course_sn_list: List<CourseSn>
)
