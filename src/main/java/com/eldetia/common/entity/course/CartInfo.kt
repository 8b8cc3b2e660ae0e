package com.eldetia.common.entity.course

/**
 * The cart's summary: how many courses are checked, their price and the discount on them.
 */
data class CartInfo(
    val check_count: String = "0",
    val price: String = "0",
    val discountPrice: String? = null
)
