package com.eldetia.common.entity.course

/**
 * The discounts of an order (activities and coupons) and their total.
 */
data class ConfirmOrderDiscount(
    val list: ArrayList<DiscountAct>? = null,
    val total: String = "0"
)
