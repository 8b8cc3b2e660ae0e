package com.eldetia.common.entity.course

/**
 * What an order costs and how it can be paid. auto_cancel_at is in seconds.
 */
data class PayInfo(
    val actual_price: String = "0",
    val total_price: String = "0",
    val balance: String = "0",
    val auto_cancel_at: Long = 0,
    val isRemainingPayment: Boolean = false,
    val isAppPay: Boolean = true,
    val payment: List<PayMethod> = emptyList()
) {
    /**
     * The code of the given method, or null without one.
     */
    fun getPaymentCode(method: PayMethod?): String? = method?.code
}
