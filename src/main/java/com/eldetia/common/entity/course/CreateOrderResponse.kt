/*
 * The new order, whether it costs nothing, and the sns whose sections changed.
 */
package com.eldetia.common.entity.course

data class CreateOrderResponse(
    val order_id: String = "",
    val order_sn: String? = null,
    val isZeroOrder: Boolean = false,
    val shop_card_8888: List<CourseSn>? = null
)
