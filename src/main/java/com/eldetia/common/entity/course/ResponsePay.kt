package com.eldetia.common.entity.course

/**
 * The pay answer; third_charge is the charge of the payment channel, as JSON.
 */
data class ResponsePay(
    val third_charge: Any? = null
)
