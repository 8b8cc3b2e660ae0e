package com.eldetia.common.utils.pay.ali

import android.app.Activity
import android.widget.FrameLayout

/**
 * Alipay payment. The Alipay SDK is not served here (a payment service, not rebuilt), so no
 * payment can be made: every order is reported as failed, i.e. not paid.
 */
class FastAliPay(private val activity: Activity) {

    fun pay(webContainer: FrameLayout, orderInfo: String, observer: AliPayObserver) {
        observer.onFailed("支付宝支付不可用")
        observer.onComplete()
    }
}
