/*
 * Shows a full-screen payment sheet for one order and pays it through WeChat, Alipay, a WeChat
 * mini program or an H5 page in an embedded WebView. showPayDialog binds the views to a
 * PayViewModel's LiveData: payInfo fills prices, methods and a countdown, the confirm button picks
 * a route, and responsePay, settingResult, zeroPayResult and payResult carry the outcome back.
 * Each route ends in paySuc or endPayFail, which navigate, post EVENT_PAY_COMPLETE and dismiss.
 * Shared state sits in this object's fields, which each call overwrites and the dismiss listener
 * clears. Returning from an external app fires EVENT_BACK_TO_FOREGROUND, which opens a confirm
 * dialog that can start order-status polling.
 */
package com.eldetia.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.eldetia.common.R
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindTopRadiusDrawable
import com.eldetia.common.binding.setTextViewTypefaceMedium
import com.eldetia.common.entity.course.CredentialModel
import com.eldetia.common.entity.course.ThirdCharge
import com.eldetia.common.ext.clickWithTrigger
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getAgentWebWithAct
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getPriceWithRMB
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isApplicationAvailable
import com.eldetia.common.ext.isZeroPrice
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.release
import com.eldetia.common.ext.setCommonWebSettings
import com.eldetia.common.ext.startCountDown
import com.eldetia.common.ext.toast
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.TimeUtil
import com.eldetia.common.utils.pay.PayHelper
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.PriceTextView
import com.eldetia.common.viewmodel.PayViewModel
import java.net.URLDecoder
import kotlinx.coroutines.Job
import org.json.JSONObject

object PayDialog {

    /**
     * Set at the end of showPayDialog and nulled on dismiss; paySuc, endPayFail and the foreground
     * confirm dialog close the sheet through it.
     */
    var mDialog: Dialog? = null

    /**
     * Lets callbacks with no view model parameter (the JS bridge, foregroundObserver, polling)
     * reach the current one; after dismiss it is null, so their safe calls do nothing.
     */
    var mViewModel: PayViewModel? = null

    /**
     * Read by endPayFail and foregroundObserver to compare the host activity's simple class name
     * with "OrderDetailActivity".
     */
    var mActivity: Activity? = null

    /**
     * Created lazily by initWeb together with mAgentWeb; released and nulled on dismiss, so the
     * next dialog builds a fresh WebView.
     */
    private var mWebView: WebView? = null

    private var mAgentWeb: AgentWeb? = null


    /**
     * Sent as the Referer header on the H5 cashier load and on every navigation that
     * shouldOverrideUrlLoading reloads.
     */
    val REFERER = "https://pay.example/"
    private const val H5_PAY_URL_TEST = "https://pay-test.example/"

    private const val H5_PAY_URL_RELEASE = "https://pay.example/"

    private const val H5_PAY_URL: String = H5_PAY_URL_RELEASE

    //是否h5支付
    var mIsH5 = false

    /**
     * Reset by showPayDialog; set to true by the first intercepted navigation that is not a
     * wx.tenpay.com URL.
     */
    private var isFirstLoad = false
    /**
     * A query parameter "scheme" that starts with "alipays" is decoded and launched as an intent,
     * and the WebView never loads the link; any other http(s) link is loaded in the WebView with
     * the given headers. For example, a link whose query holds scheme=alipays… takes the intent
     * branch, while a link with no query goes straight to mWebView.loadUrl.
     */
    private fun loadUrl(activity: Activity, linkUrl: String, uri: Uri, obj: Map<String, String>) {
        val extras: Bundle? = parseExtras(uri)
        if (extras != null && extras.containsKey("scheme")) {
            val scheme: String? = extras.getString("scheme")
            if (scheme != null && scheme.startsWith("alipays")) {
                val url = URLDecoder.decode(scheme)
                // If parsing or starting the intent throws, for example because nothing handles
                // it, the original http link is handed to an external browser instead.
                try {
                    logd { "打开支付宝app url是：${linkUrl}" }
                    open(activity, url)
                } catch (e: Exception) {
                    e.printStackTrace()
                    openBrowser(activity, linkUrl)
                }
                return
            }
        }
        logd { "最后loadUrl url是：${linkUrl}" }
        mWebView?.loadUrl(linkUrl, obj)

    }

    /**
     * Returns null when the URI has no query, which is why loadUrl null-checks it; for a repeated
     * key only the first value is stored, since getQueryParameter returns the first match.
     */
    private fun parseExtras(uri: Uri): Bundle? {
        var res: Bundle? = null
        for (key in uri.queryParameterNames) {
            val `val` = uri.getQueryParameter(key)
            if (res == null) {
                res = Bundle()
            }
            res.putString(key, `val`)
        }
        return res
    }

    /**
     * Any failure, such as no activity for the scheme, is only printed, so a link that cannot be
     * opened is silently dropped.
     */
    private fun openBrowser(activity: Activity, url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses intent: or app-scheme URIs into an Intent. It adds CATEGORY_BROWSABLE and clears
     * component and selector, so Android resolves the target only from action, data and categories
     * among activities that accept browsable intents. Exceptions reach the caller, which loadUrl
     * relies on for its browser fallback.
     */
    private fun open(activity: Activity, url: String) {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        activity.startActivity(intent)
    }

    //http(s)链接在App内加载，其他链接交给外部打开
    private fun doSchemeJump(activity: Activity, linkUrl: String, obj: Map<String, String>) {
        try {
            logd { linkUrl }
            if (linkUrl.isNotEmpty()) {
                val uri = Uri.parse(linkUrl)
                val scheme = uri.scheme
                if (scheme == "http" || scheme == "https") {
                    //App内加载链接
                    logd { "判断是什么请求request-webUrl ---01-2:$linkUrl" }
                    loadUrl(activity, linkUrl, uri, obj)
                } else {
                    logd { "判断是什么请求request-webUrl: --02:$linkUrl" }
                    openBrowser(activity, linkUrl)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every call resets the shared flags and fields before wiring views, so only the most recent
     * dialog's state is live. isZero skips fetching payInfo and pays at once, and cancelListener
     * runs only when the close button is tapped.
     */
    fun showPayDialog(
        activity: ComponentActivity,
        lifecycleOwner: LifecycleOwner,
        orderId: String,
        orderSn: String = "",
        viewModel: PayViewModel,
        isH5: Boolean = false,
        isZero: Boolean = false,
        cancelListener: (() -> Unit)? = null,
    ): Dialog {
        logi { "showPayDialog orderSn= $orderSn" }
        // Both flags must start over, or the new WebView would never call createPayment on its
        // first page finish.
        isFirstLoad = false
        isFirst = true
        mIsH5 = isH5
        viewModel.orderId = orderId
        viewModel.orderSn = orderSn
        // LiveData delivers its current value to a new observer, so a leftover result would
        // relaunch the mini program as soon as the observer below is attached.
        viewModel.settingResult.value = null

        mViewModel = viewModel
        mActivity = activity
        // These locals are captured by the observers below; job holds the running countdown so it
        // can be cancelled on refresh and on dismiss.
        var isRemainingPayment = false//是否是尾款支付
        var leftTime: Long? = null
        var job: Job? = null
        val dialog = Dialog(activity, R.style.NormalDialogStyle)
        val contentView = View.inflate(activity, R.layout.dialog_pay, null)
        val clPay = contentView.findViewById<ViewGroup>(R.id.clPay)
        val llLoading = contentView.findViewById<ViewGroup>(R.id.llLoading)
        val tvPrice = contentView.findViewById<PriceTextView>(R.id.tvPrice)
        val tvTime = contentView.findViewById<TextView>(R.id.tvTime)
        val tvTotalPrice = contentView.findViewById<TextView>(R.id.tvTotalPrice)
        val tvBalance = contentView.findViewById<TextView>(R.id.tvBalance)

        val clWeChat = contentView.findViewById<ConstraintLayout>(R.id.clWeChat)
        val clAli = contentView.findViewById<ConstraintLayout>(R.id.clAli)
        val tvConfirm = contentView.findViewById<TextView>(R.id.tvConfirm)
        val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)
        val viewBg = contentView.findViewById<View>(R.id.viewBg)

        val cbWeChat = contentView.findViewById<ImageView>(R.id.cbWeChat)
        val cbAli = contentView.findViewById<ImageView>(R.id.cbAli)

        val tvWx = contentView.findViewById<TextView>(R.id.tvWx)
        val tvAli = contentView.findViewById<TextView>(R.id.tvAli)
        val groupBalance = contentView.findViewById<Group>(R.id.groupBalance)
        val ivLoading = contentView.findViewById<ImageView>(R.id.ivLoading)
        val webContainer = contentView.findViewById<FrameLayout>(R.id.webContainer)
        // Spins the loading icon about its own center, one turn every 1100 ms, repeating
        // Int.MAX_VALUE times.
        val rotateAnimation =
            RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val lin = LinearInterpolator()
        rotateAnimation.interpolator = lin
        rotateAnimation.duration = 1100//设置动画持续时间
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.repeatCount = Int.MAX_VALUE
        //设置重复次数
        ivLoading.startAnimation(rotateAnimation)
        // Dismissing first runs the dismiss listener's cleanup before the caller's cancelListener.
        ivClose.clicks {
            dialog.dismiss()
            cancelListener?.invoke()
        }
        // The install checks run only while the balance row is hidden, that is, when the balance
        // is zero. A missing Alipay blocks only when payInfo says isAppPay == false; when payInfo
        // is null, the tap goes on to pick a route.
        tvConfirm.clickWithTrigger {
            ScXthkUtil.immediatePay(orderSn, if (viewModel.isWxPay.value == true) "微信支付" else "支付宝支付")
            if (groupBalance.visibility != View.VISIBLE) {
                if (viewModel.isWxPay.value == true && !isApplicationAvailable(activity, "com.tencent.mm")) {
                    toast { "请先安装微信" }
                    return@clickWithTrigger
                }
                if (viewModel.isWxPay.value == false && !isApplicationAvailable(
                        activity, "com.eg.android.AlipayGphone"
                    )
                ) {
                    if (viewModel.payInfo.value?.isAppPay == false) {//不是H5支付活动
                        toast { "请先安装支付宝" }
                        return@clickWithTrigger
                    }
                }
            }
            // A null method does nothing. A mini-program method whose code contains "wap" pays
            // through the H5 page, any other mini-program method fetches settings for
            // settingResult, and every other method calls pay, whose answer arrives on
            // responsePay.
            viewModel.getPayMethod()?.let { method ->
                if (method.isWxLite) {//小程序直付
                    if (method.code.contains("wap")) {//走H5请求
                        viewModel.isLoading.value = true
                        // The ThirdCharge JSON becomes initWeb's payment string, which
                        // onPageFinished later passes to the page's createPayment.
                        val h5Pay = GsonUtils.toJson(
                            ThirdCharge("redirect_lite", CredentialModel(order_id = viewModel.orderId))
                        )
                        // Registered before the user leaves for another app, so coming back to the
                        // foreground opens the confirm dialog.
                        LiveEventBus.get("EVENT_BACK_TO_FOREGROUND").observeForever(foregroundObserver)
                        initWeb(activity, webContainer, h5Pay)
                        val headers = HashMap<String, String>()
                        headers["Referer"] = REFERER
                        mWebView?.loadUrl(H5_PAY_URL, headers)
                    } else {
                        viewModel.isLoading.value = true
                        viewModel.getSetting(true)
                    }
                } else {
                    viewModel.payInfo.value?.let { info ->
                        viewModel.pay(info.actual_price.isZeroPrice())
                        viewModel.isLoading.value = true
                    }
                }
            }

        }

        clWeChat.clicks {
            viewModel.isWxPay.value = true
        }
        clAli.clicks {
            viewModel.isWxPay.value = false
        }
        clPay.bindTopRadiusDrawable(R.dimen.dp_12, R.color.color_ffffff)
        tvConfirm.bindRadiusDrawable(R.dimen.dp_24, R.color.color_ffd700)
        viewBg.bindRadiusDrawable(R.dimen.dp_12, R.color.color_f8f9fb)
        tvTotalPrice.setTextViewTypefaceMedium(true)
        tvBalance.setTextViewTypefaceMedium(true)

        dialog.setContentView(contentView)
        // Back presses and outside touches are ignored; only the close button or a payment outcome
        // dismisses the sheet.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Stretches the window to fill the screen.
        dialog.window!!.run {
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            attributes = params
        }
        dialog.show()
        // On the zero-price path payInfo is never requested here, so its observer updates only if
        // the view model sets it elsewhere.
        if (isZero) {
            viewModel.pay(true)
            viewModel.isLoading.value = true
        } else {
            viewModel.getPayInfo()
        }
        // Runs on every payInfo update; prices, method rows and the countdown are rebuilt each
        // time.
        viewModel.payInfo.observe(lifecycleOwner) { info ->
            isRemainingPayment = info.isRemainingPayment
            tvPrice.setPrice(info.actual_price)
            tvTotalPrice.text = info.total_price.getPriceWithRMB()
            tvBalance.text = "-" + info.balance.getPriceWithRMB()
            val payWx = info.payment.firstOrNull { w -> w.code.contains("wx", true) }
            tvWx.text = payWx?.name
            val payAli = info.payment.firstOrNull { w -> w.code.contains("alipay", false) }
            tvAli.text = payAli?.name
            if (isRemainingPayment) {
                tvTime.text = ""
            } else {//不是尾款支付 需要支付时间
                // Cancelling the old job keeps repeated updates from running two countdowns that
                // both write tvTime.
                job?.cancel()
                job = null
                // auto_cancel_at is in epoch seconds, so the argument is the number of seconds
                // left; for example 900 seconds before the deadline passes 900. The tick value is
                // divided by 1000, so a tick of 65000 gives leftTime 65.
                job = startCountDown(((info.auto_cancel_at - System.currentTimeMillis() / 1000).toInt())) {
                    leftTime = it / 1000
                    SpanUtils.with(tvTime).apply {
                        append(getStringFromRes(R.string.data_pay_time_start))
                        append(TimeUtil.formatTimeInOrder(leftTime ?: 0L))
                            .setForegroundColor(getColorFromRes(R.color.color_ff4d07))
                        append(getStringFromRes(R.string.data_pay_time_end))
                    }.create()
                }
            }

            // The balance row shows only for a non-zero balance, and that visibility also decides
            // whether the confirm button checks for installed apps.
            groupBalance.visibility = if (!info.balance.isZeroPrice()) View.VISIBLE else View.GONE

            // A method row is hidden when nothing is left to pay or when no server method code
            // matches, ignoring case.
            clWeChat.visibility =
                if (!info.actual_price.isZeroPrice() && info.payment.firstOrNull { w -> w.code.contains("wx", true) } != null) View.VISIBLE else View.GONE
            clAli.visibility =
                if (!info.actual_price.isZeroPrice() && info.payment.firstOrNull { w -> w.code.contains("alipay", true) } != null) View.VISIBLE else View.GONE
            // With no WeChat method, Alipay is forced; otherwise the default isWxPay value of true
            // would select a hidden row.
            info.payment.firstOrNull { w -> w.code.contains("wx", true) } ?: run {
                viewModel.isWxPay.value = false
            }
        }
        viewModel.isWxPay.observe(lifecycleOwner) {
            if (it) {
                cbWeChat.setImageResource(R.drawable.icon_checkbox_checked)
                cbAli.setImageResource(R.drawable.icon_checkbox)
            } else {
                cbWeChat.setImageResource(R.drawable.icon_checkbox)
                cbAli.setImageResource(R.drawable.icon_checkbox_checked)
            }
        }
        // Each non-null response re-registers the PayHelper listener: success polls order status,
        // failure ends in endPayFail. The foreground observer is registered even when h5Pay is
        // empty, and only a non-empty string loads the H5 cashier.
        viewModel.responsePay.observe(lifecycleOwner) {
            if (it != null) {
                PayHelper.instance.run {
                    setIPayListener(object : PayHelper.IPayListener {
                        override fun onSuc() {
                            //走轮训订单的逻辑 轮训成功跳转到支付成功页，失败提示可以稍后查看
                             polling()
                        }

                        override fun onFail() {
                            endPayFail()
                        }

                    })
                    pay(activity, webContainer, it) { h5Pay ->
                        LiveEventBus.get("EVENT_BACK_TO_FOREGROUND").observeForever(foregroundObserver)
                        if (h5Pay.isNotEmpty()) {
                            initWeb(activity, webContainer, h5Pay)
                            val headers = HashMap<String, String>()
                            headers["Referer"] = REFERER
                            mWebView?.loadUrl(H5_PAY_URL, headers)
                        }
                    }
                }
            }
        }
        // Ends every polling or H5 result: hides the spinner, then true goes to the success page
        // and false to endPayFail.
        viewModel.payResult.observe(lifecycleOwner) {
            mViewModel?.isLoading?.value = false
            if (it) {
                paySuc()
            } else {
                endPayFail()
            }
        }
        // A successful zero-price payment checks order status once, with polling false.
        viewModel.zeroPayResult.observe(lifecycleOwner) {
            if (it == true) polling(false)
        }

        // A null value, set at dialog start, is ignored. Without wx_lite data the user sees an
        // error toast; with it, the mini program opens with the order id, channel, mode and
        // current token in its path query.
        viewModel.settingResult.observe(lifecycleOwner) { response ->
            mViewModel?.isLoading?.value = false
            response?.let { res ->
                res.wx_lite?.let { wxApp ->
                    LiveEventBus.get("EVENT_BACK_TO_FOREGROUND").observeForever(foregroundObserver)
                    val api = WXAPIFactory.createWXAPI(activity.applicationContext, "YOUR_WECHAT_APP_ID")
                    val request = WXLaunchMiniProgram.Req()
                    request.userName = wxApp.origin_id//拉起小程序的username，必须是本应用创建的小程序id
                    request.path =
                        "${wxApp.path}?order_id=${orderId}&xt_channel=xyxx&mode=wx_app_lite&token=${User.tokenSuplier()}" //拉起小程序页面的可带参路径
                    request.miniprogramType = wxApp.getMiniProgramType() //拉起小程序的类型
                    api.sendReq(request)
                } ?: run {
                    toast { "获取参数失败" }

                }
            }
        }
        // Loading swaps the spinner in for the payment panel, so the two are never shown together.
        viewModel.isLoading.observe(lifecycleOwner) {
            llLoading.visibility = if (it) View.VISIBLE else View.GONE
            clPay.visibility = if (it) View.GONE else View.VISIBLE
        }
        // Clears everything showPayDialog set up: countdown, shared fields, foreground observer
        // and WebView. removeObservers(lifecycleOwner) drops every observer bound to that owner on
        // these LiveData, including any added elsewhere with the same owner. responsePay is
        // cleared and isWxPay reset to true, so the next dialog starts on WeChat and does not
        // replay an old response.
        dialog.setOnDismissListener {
            job?.cancel()
            job = null
            mViewModel = null
            mIsH5=false
            mActivity=null
            LiveEventBus.get("EVENT_BACK_TO_FOREGROUND").removeObserver(foregroundObserver)
            mWebView?.apply { release() }
            mWebView = null
            mAgentWeb = null
            viewModel.run {
                payInfo.removeObservers(lifecycleOwner)
                isWxPay.removeObservers(lifecycleOwner)
                responsePay.removeObservers(lifecycleOwner)
                payResult.removeObservers(lifecycleOwner)
                zeroPayResult.removeObservers(lifecycleOwner)
                settingResult.removeObservers(lifecycleOwner)
                isLoading.removeObservers(lifecycleOwner)
                responsePay.value = null
                isWxPay.value = true
            }


            mDialog = null
        }
        mDialog = dialog
        return dialog
    }

    /**
     * Makes createPayment run once per dialog, on the first page that finishes loading.
     */
    private var isFirst = true

    /**
     * Builds the WebView only while mAgentWeb is null; a later call in the same dialog changes
     * nothing, so the payment string captured by the first call is the one injected.
     */
    private fun initWeb(activity: ComponentActivity, webContainer: FrameLayout, payment: String) {

        if (mAgentWeb == null) {
            mAgentWeb = getAgentWebWithAct(activity, 
                webContainer,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            mWebView = mAgentWeb!!.webCreator.webView
            mWebView!!.webViewClient = object : WebViewClient() {
                // Every navigation is intercepted and true is returned, so the WebView never
                // navigates on its own: doSchemeJump reloads http(s) links with the Referer header
                // and sends other schemes to external apps. All three branches set the same
                // header; only the middle one marks isFirstLoad.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val extraHeaders = HashMap<String, String>()
                    if ((request?.url).toString().contains("wx.tenpay.com")) {
                        extraHeaders["Referer"] = REFERER
                    } else if (!isFirstLoad) {
                        extraHeaders["Referer"] = REFERER
                        isFirstLoad = true
                    } else {
                        extraHeaders["Referer"] = REFERER
                    }
                    doSchemeJump(activity, "${request?.url}", extraHeaders)
                    return true
                }

                // Any certificate error cancels the load, so the page stays unloaded.
                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    handler?.cancel()
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)//出错时的操作
                }

                // JSONObject.quote turns the payment JSON into a JS string literal; for example
                // {"a":"b"} is injected as createPayment("{\"a\":\"b\"}").
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (isFirst) {
                        mWebView?.post {
                            activity.runOnUiThread {
                                logd { "xing $payment" }
                                mWebView?.evaluateJavascript("javascript:createPayment(${JSONObject.quote(payment)})") {
                                }
                                isFirst = false
                            }
                        }
                    }
                }
            }
            mWebView?.apply {
                setCommonWebSettings()
                settings.apply {
                    javaScriptEnabled = true
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    domStorageEnabled = true
                    setGeolocationEnabled(true)
                    useWideViewPort = true
                    // Mixed HTTP content on HTTPS pages is allowed only when the API level is
                    // above 21.
                    if (Build.VERSION.SDK_INT > 21) {
                        this.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    }
                    blockNetworkImage = false
                    setAllowFileAccessFromFileURLs(false)
                    setAllowUniversalAccessFromFileURLs(false)
                }
                // The page reaches these methods as window.App, for example App.paySuccess().
                addJavascriptInterface(WebJsFun(), "App")
            }
        }
    }

    /**
     * Called by the H5 cashier to report its outcome: payFail and payCancel both end in
     * endPayFail, paySuccess goes to the success page, and payLog only logs.
     */
    class WebJsFun {
        @JavascriptInterface
        fun payFail() {
            endPayFail()
        }

        @JavascriptInterface
        fun paySuccess() {
            paySuc()
        }

        @JavascriptInterface
        fun payCancel() {
            endPayFail()
        }

        @JavascriptInterface
        fun payLog(obj: String) {
            logi { "payLog $obj" }
        }
    }

    /**
     * Runs on each EVENT_BACK_TO_FOREGROUND post while registered. It hides the spinner and
     * returns if the confirm dialog is already showing; otherwise the first callback polls order
     * status, and the second opens order detail unless already on it, posts false and closes the
     * sheet.
     */
    private val foregroundObserver = Observer<Any> {
        mViewModel?.isLoading?.value = false
        //处理订单支付状态
        if (mSucConfimDialog?.isShowing == true) return@Observer
        mActivity?.let {
            val finishPayForNow = getStringFromRes(R.string.data_later_pay)
            val finishPayForResult = getStringFromRes(R.string.data_my_finish_pay)
            mSucConfimDialog = DialogUtil.showCustomDialog(it, null, "支付完成后，即可开启学习之旅～", {
                polling()
            }, {
                val activityNameStr = mActivity?.javaClass?.simpleName
                if (activityNameStr != "OrderDetailActivity") {
                    val bundle = Bundle()
                    bundle.putString("KEY_ID", mViewModel?.orderId ?: "")
                    navigation("/module_user/order_detail", bundle)
                }

                LiveEventBus.get("EVENT_PAY_COMPLETE").post(false)
                mDialog?.dismiss()
            }, finishPayForResult, finishPayForNow)
        }
    }



    /**
     * Not cleared on dismiss; the foreground observer checks only isShowing before creating a new
     * one.
     */
    private var mSucConfimDialog: Dialog? = null

    /**
     * Resets the view model's count before asking for the order status; the result comes back
     * through payResult.
     */
    private fun polling(polling: Boolean = true) {
        mViewModel?.count = 0
        mViewModel?.getOrderPayStatus(polling)
    }

    /**
     * Opens the success page with the order id and sn, posts true on EVENT_PAY_COMPLETE and
     * dismisses, which runs the cleanup.
     */
    private fun paySuc() {
        val bundle = Bundle()
        bundle.putString("KEY_ID", mViewModel?.orderId ?: "")
        bundle.putString("KEY_STRING", mViewModel?.orderSn ?: "")
        navigation("/module_course/pay_suc", bundle)
        LiveEventBus.get("EVENT_PAY_COMPLETE").post(true)
        mDialog?.dismiss()
    }

    /**
     * Unless the host is already OrderDetailActivity, opens order detail so the unpaid order stays
     * reachable, then posts false and dismisses.
     */
    private fun endPayFail() {
        toast { "支付失败" }
        val activityNameStr = mActivity?.javaClass?.simpleName
        if (activityNameStr != "OrderDetailActivity") {
            val bundle = Bundle()
            bundle.putString("KEY_ID", mViewModel?.orderId ?: "")
            navigation("/module_user/order_detail", bundle)
        }
        LiveEventBus.get("EVENT_PAY_COMPLETE").post(false)
        mDialog?.dismiss()
    }

    /**
     * Only logs; every result handled above arrives through LiveData, the PayHelper listener or
     * the JS bridge.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logi { "onActivityResult" }
    }
}
