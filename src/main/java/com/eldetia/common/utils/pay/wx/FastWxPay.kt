package com.eldetia.common.utils.pay.wx

import android.app.Activity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Starts a WeChat payment through the WeChat OpenSDK. WeChat hands the result to the app's pay
 * result screen; when WeChat is not installed or does not take the request, the payment fails here.
 */
class FastWxPay(private val appId: String, private val activity: Activity) {

    fun pay(req: PayReq, observer: WxPayObserver) {
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        api.registerApp(appId)
        if (!api.isWXAppInstalled) {
            observer.onFailed("微信未安装")
            observer.onComplete()
            return
        }
        if (!api.sendReq(req)) {
            observer.onFailed("微信支付请求失败")
            observer.onComplete()
        }
    }
}
