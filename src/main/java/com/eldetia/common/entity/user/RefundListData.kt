package com.eldetia.common.entity.user

/** A refund application, as its list and detail show it; refundStatus 2 applied, 3 refunding, 4 refunded, 5 refused, 6 revoked. */
data class RefundListData(
    val refundId: String = "",
    val orderId: String? = null,
    val shopSn: String? = null,
    val courseTitle: String? = null,
    val price: String? = null,
    val refundStatus: Int = 0,
    val statusWord: String? = null,
    val createdAt: String? = null,
    val reason: List<ConfigListData>? = null
)
