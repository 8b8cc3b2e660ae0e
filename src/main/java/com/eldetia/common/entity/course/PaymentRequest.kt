/*
 * The chosen payment method's code with the price actually to pay.
 */
package com.eldetia.common.entity.course

data class PaymentRequest(
    val code: String,
    val actual_price: String
)
