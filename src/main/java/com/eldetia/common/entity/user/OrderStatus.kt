package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName

/** A button or label of an order: its word, type code, price, parcel number or refund. */
data class OrderStatus(
    val word: String? = null,
    @SerializedName("type_code") val typeCode: String? = null,
    val price: String? = null,
    val sectionsNum: Int = 0,
    val expressNumber: String? = null,
    val refund_id: String? = null,
    val autoCancelAt: Long = 0
)
