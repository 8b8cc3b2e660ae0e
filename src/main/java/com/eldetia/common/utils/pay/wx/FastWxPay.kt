package com.eldetia.common.utils.pay.wx

import android.app.Activity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Starts a WeChat payment through the WeChat OpenSDK. WeChat hands the result to the app's pay
 * result screen (BaseWXPayEntryActivity), which reports it here; when WeChat is not installed or
 * does not take the request, the payment fails here.
 */
class FastWxPay(private val appId: String, private val activity: Activity) {

    fun pay(req: PayReq, observer: WxPayObserver) {
        val api = WXAPIFactory.createWXAPI(activity, appId)
        api.registerApp(appId)
        if (!api.isWXAppInstalled) {
            observer.onFailed("微信未安装")
            observer.onComplete()
            return
        }
        pending = observer
        if (!api.sendReq(req)) {
            pending = null
            observer.onFailed("微信支付请求失败")
            observer.onComplete()
        }
    }

    companion object {
        /** The payment WeChat has not answered yet. */
        private var pending: WxPayObserver? = null

        /** WeChat's answer to the payment: 0 paid, -2 cancelled, anything else failed. */
        fun onResult(errCode: Int, errStr: String?) {
            val observer = pending ?: return
            pending = null
            when (errCode) {
                0 -> observer.onSuccess()
                -2 -> observer.onCancel()
                else -> observer.onFailed(errStr.orEmpty())
            }
            observer.onComplete()
        }
    }
}
