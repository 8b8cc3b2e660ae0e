package com.eldetia.common.entity.course

/**
 * status: "0" not paid, "1" paid.
 */
data class OrderPayStatus(
    val status: String? = null
)
