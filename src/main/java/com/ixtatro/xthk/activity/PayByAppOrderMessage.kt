/*
 * Gives log text built from the order data's toString result.
 */
package com.ixtatro.xthk.activity

internal class PayByAppOrderMessage(private val data: WebActivity.OrderIdSn) : Function0<String> {
    override fun invoke(): String = "$data"
}
