/*
 * The body of a pay call: the order's id and, optionally, the payment chosen.
 */
package com.eldetia.common.entity.course

data class PayRequest(
    val order_id: String,
    val payment: PaymentRequest?
)
