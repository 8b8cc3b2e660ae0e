package com.eldetia.common.entity.user

/** A row of my orders: its courses, label (upper left corner) and buttons; sonStatus 2 a supplementary payment. */
data class OrderListData(
    val orderId: String = "",
    val orderSn: String? = null,
    val status: Int = 0,
    val sonStatus: Int = 0,
    val actualPrice: String? = null,
    val upperLeftCorner: OrderStatus? = null,
    val buttonLeft: OrderStatus? = null,
    val buttonRight: OrderStatus? = null,
    val orderCard: List<OrderDetailOrderCard> = emptyList()
)
