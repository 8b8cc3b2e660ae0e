/*
 * Pairs a message type with a QR code string.
 */
package com.eldetia.common.utils.pay.ali

data class AliPayWithUrl(
    val msgType: String,
    val qrCode: String
)
