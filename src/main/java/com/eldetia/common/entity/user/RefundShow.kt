package com.eldetia.common.entity.user

/** A course's refund form: the course, the reasons to choose from and the service's hint. */
data class RefundShow(
    val course: OrderDetailOrderCard? = null,
    val reasons: List<ConfigListData> = emptyList(),
    val refund_tel: String? = null
)
