/*
 * Chooses an error text by URL prefix: weixin and alipays URLs get a notice that the payment
 * client is missing, and any other URL gets "error".
 */
package com.ixtatro.xthk.activity

internal class ShouldOverrideUrlErrorMessage(private val url: String) : Function0<String> {
    override fun invoke(): String = when {
        url.startsWith("weixin") -> "没有安装微信客户端，无法调起微信支付"
        url.startsWith("alipays") -> "没有安装支付宝客户端，无法调起支付宝支付"
        else -> "error"
    }
}
