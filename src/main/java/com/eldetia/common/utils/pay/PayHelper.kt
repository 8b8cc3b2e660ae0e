/*
 * Sends a server payment response to a payment channel and reports the outcome to one shared
 * listener. pay formats third_charge as JSON and parses it into ThirdCharge, then branches on its
 * channel. For "wx" it builds a PayReq for FastWxPay, for "alipay" it hands the credential string
 * to FastAliPay, and for "mock" it reports success at once. Channels containing "_wap" pass the
 * raw charge to the h5Pay callback. Results reach the listener only if setIPayListener was called
 * before pay.
 */
package com.eldetia.common.utils.pay

import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.blankj.utilcode.util.JsonUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.eldetia.common.entity.common.ReturnDataBean
import com.eldetia.common.entity.course.ResponsePay
import com.eldetia.common.entity.course.ThirdCharge
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.loge
import com.eldetia.common.utils.GsonUtil
import com.eldetia.common.utils.pay.ali.AliPayObserver
import com.eldetia.common.utils.pay.ali.FastAliPay
import com.eldetia.common.utils.pay.wx.FastWxPay
import com.eldetia.common.utils.pay.wx.WxPayObserver

class PayHelper private constructor() {

    /**
     * One listener is shared by every pay call on the singleton, and each setIPayListener call
     * replaces it; while it is null, results are dropped.
     */
    private var mListener: IPayListener? = null


    companion object {
        /**
         * Created eagerly; the private constructor keeps this the only instance.
         */
        val instance = PayHelper()
    }

    fun pay(
        activity: ComponentActivity,
        webContainer: FrameLayout,
        payment: ResponsePay,
        h5Pay: (html: String) -> Unit
    ) {

        // The formatted string is logged and then parsed, so the channel and the credential come
        // from the same text.
        val thirdCharge = JsonUtils.formatJson(payment.third_charge.toString())
        logd { thirdCharge }
        val chargeJson = GsonUtil.fromJson<ThirdCharge>(thirdCharge, ThirdCharge::class.java)

        // A channel that matches no branch and does not contain "_wap" ends here without any
        // listener call.
        when (chargeJson.channel) {
            "wx" -> {
                // The credential is written back to JSON and read as ReturnDataBean; any exception
                // here, including a parse error, is reported through onFail.
                try {
                    //微信支付
                    val dataBean =
                        GsonUtil.fromJson(
                            GsonUtil.toJson(chargeJson.credential, false),
                            ReturnDataBean::class.java
                        )
                    wxPay(activity, dataBean)
                } catch (e: Exception) {
                    loge { e.toString() }
                    mListener?.onFail()
                }
            }
            "alipay" -> {
                val charge = JsonUtils.getString(thirdCharge, "credential")
                // A credential that is a JSON object also triggers h5Pay with an empty string, and
                // aliPay still runs afterwards with that same credential.
                if (charge.startsWith("{") && charge.endsWith("}")) {
                    h5Pay.invoke("")
                }
                // 阿里支付
                aliPay(activity, webContainer, charge)
            }
            "mock" -> {
                logi { "------------- Mock Pay -------------" }
                mListener?.onSuc()

            }
            else -> {
                // For example, "alipay_wap" takes this path and receives the unformatted
                // third_charge text.
                if (chargeJson.channel.contains("_wap")) {
                    // h5 支付
                    logd { "------------- H5 Pay -------------" }
                    h5Pay.invoke(payment.third_charge.toString())
                }
            }
        }
    }

    private fun wxPay(
        activity: ComponentActivity,
        data: ReturnDataBean
    ) {
        val payReq = PayReq()
        payReq.appId = data.appid
        payReq.partnerId = data.partnerid
        payReq.prepayId = data.prepayid
        payReq.nonceStr = data.noncestr
        payReq.timeStamp = data.timestamp
        payReq.packageValue = data.packageX
        payReq.sign = data.sign

        // Both failure and cancellation are reported as onFail, and onComplete adds no further
        // call.
        FastWxPay("YOUR_WX_APP_ID", activity).pay(payReq, object : WxPayObserver {
            override fun onSuccess() {
                mListener?.onSuc()
            }

            override fun onFailed(message: String) {
                mListener?.onFail()
            }

            override fun onCancel() {
                mListener?.onFail()
            }

            override fun onComplete() {

            }
        })
    }

    private fun aliPay(activity: ComponentActivity, webContainer: FrameLayout, orderInfo: String) {
        // As with WeChat, failure and cancellation both end in onFail.
        FastAliPay(activity).pay(webContainer, orderInfo, object : AliPayObserver {
            override fun onSuccess() {
                mListener?.onSuc()
            }

            override fun onFailed(message: String) {
                mListener?.onFail()
            }

            override fun onCancel() {
                mListener?.onFail()
            }

            override fun onComplete() {

            }
        })
    }

    fun setIPayListener(listener: IPayListener) {
        mListener = listener
    }

    /**
     * onFail covers both failed and cancelled payments, so callers cannot tell the two apart.
     */
    interface IPayListener {
        fun onSuc()
        fun onFail()
    }
}
