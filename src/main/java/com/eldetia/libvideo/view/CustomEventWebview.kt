/*
 * Wraps an AgentWeb-backed WebView in a FrameLayout and passes events both ways between the web
 * page and the host. The host must call initWebView first: it builds the web view inside
 * flContainer, exposes this object to page scripts as "App", and installs the error and
 * full-screen video clients. Until then webview is null, so refresh, callH5 and the page calls
 * below do nothing to a page. The page sends JSON to callAPP, which handles some names here
 * (login, share, back, user info) and passes the rest to the listener as WebEvent values. The
 * isLoadSuccess and isRefreshing flags decide when the failure view and its toast appear, and
 * release tears the web view down.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.net.http.SslError
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import cn.sharesdk.wechat.friends.Wechat

import com.blankj.utilcode.util.ViewUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.getAgentWebWithFrg
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.getGenderStr
import com.eldetia.common.ext.isPad
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.release
import com.eldetia.common.ext.setCommonWebSettings
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.toJson
import com.eldetia.common.user.User
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.common.webjs.H5Data
import com.eldetia.libvideo.R
import com.eldetia.libvideo.databinding.LayoutCustomEventWebviewBinding
import com.eldetia.libvideo.entity.CustomWebJsEvent
import com.eldetia.libvideo.utils.ShareDataInVideo

class CustomEventWebview @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : FrameLayout(context, attributeSet, style) {
    /**
     * Null until initWebView has run, which is why every use goes through a safe call.
     */
    private var webview: WebView? = null
    lateinit var mBinding: LayoutCustomEventWebviewBinding
    /**
     * Becomes true only when the page reports button status; while false, a main-frame load error
     * shows the failure view.
     */
    private var isLoadSuccess = false
    private var isLoading = true
    /**
     * Set by refresh so that a failure during the reload shows the toast once.
     */
    private var isRefreshing = false
    private var agentWeb: AgentWeb? = null
    private var eventCallback: ((WebEvent) -> Unit)? = null

    init {
        init()
    }

    private fun init() {
        // Inflated without attaching, then bound and added by hand, so the binding refers to the
        // inflated root.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_custom_event_webview, this, false)
        mBinding = LayoutCustomEventWebviewBinding.bind(inflate)
        addView(inflate)
    }

    fun initWebView(fragment: Fragment, url: String, listener: (WebEvent) -> Unit) {
        eventCallback = listener
        agentWeb = getAgentWebWithFrg(fragment, mBinding.flContainer)
        webview = agentWeb?.webCreator?.webView
        // Page scripts reach the @JavascriptInterface methods of this object, callAPP and
        // getToken, under the name App.
        webview?.addJavascriptInterface(this, "App")
        webview?.setCommonWebSettings()
        logi { "initWebView url: $url" }
        webview?.loadUrl(url)
        webview?.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                LogUploadManager.getInstance()
                    .writeEvent("WEBVIEW_ERROR    :" + error?.description + "    " + error?.errorCode)
                logi { "onReceivedError: ${error?.description}" }
                // Errors for sub-resources, or any error after success, are only logged; only a
                // failed main frame before success swaps in the failure view.
                if (!isLoadSuccess && request?.isForMainFrame == true) {
                    showOrHideLoadField(true)
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any certificate error cancels that load instead of continuing.
                handler?.cancel()
            }
        }
        webview?.webChromeClient = object : com.just.agentweb.WebChromeClient() {
            var customViewCallback: WebChromeClient.CustomViewCallback? = null
            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                logi { "onShowCustomView" }
                // Only one full-screen view is held at a time; a second request is dismissed at
                // once through its own callback.
                if (customViewCallback != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                customViewCallback = callback
                mBinding.flVideoContainer.addView(view)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                eventCallback?.invoke(WebEvent.WebTitle(title ?: ""))
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                logi { "onHideCustomView" }
                // The null check makes a repeated hide a no-op, so the container is cleared and
                // the callback fired only once per shown view.
                if (customViewCallback == null) return
                mBinding.flVideoContainer.removeAllViews()
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
            }
        }
    }

    @JavascriptInterface
    fun callAPP(json: String) {
        logi { "callAPP: $json" }
        LogUploadManager.getInstance().writeEvent("WEBVIEW_JS_USE:   web事件:$json")

        // Bridge calls arrive off the main thread, so parsing and all view work are posted to the
        // UI thread. Bad JSON or a missing param throws, and the exception is only printed.
        // Unknown names are ignored.
        ViewUtils.runOnUiThread {
            try {
                val wjs = BaseApp.GSON.fromJson(json, CustomWebJsEvent::class.java)
                when (wjs.name) {
                    "pickPhotos" -> {
                        eventCallback?.invoke(WebEvent.PickPhotos(wjs.param.maxNum))
                    }
                    "login" -> jumpToLogin()
                    "pageCallback" -> pageCallback(wjs.param.isSubmited)
                    "startSubmit" -> {
                        eventCallback?.invoke(WebEvent.StartSubmit)
                    }
                    "btnStatusCallback" -> btnStatusCallback(wjs)
                    "shareImage" -> shareImage(wjs)
                    "goBack" -> goBack()
                    "getUser" -> initUser()
                    "close" -> eventCallback?.invoke(WebEvent.CloseWebEvent)
                    else -> {
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     *  控制隐藏 加载失败界面
     */
    private fun showOrHideLoadField(show: Boolean) {
        // The two groups are always opposite: show = true makes groupField visible and
        // groupFirstLoading gone, and false does the reverse.
        mBinding.groupField.visibility = if (show) View.VISIBLE else View.GONE
        mBinding.groupFirstLoading.visibility = if (!show) View.VISIBLE else View.GONE
        // Clearing the flag here means repeated errors after one refresh toast only once.
        if (isRefreshing && show) {
            isRefreshing = false
            toast { "刷新失败" }
        }
    }

    fun callH5(json: String) {
        // The JSON is placed raw into the script, so it must be a valid script expression, e.g.
        // callH5({"method":"initUser"}).
        webview?.loadUrl("javascript:callH5($json)")
    }


    private fun jumpToLogin() {
        // Posted across processes; whoever listens for this key handles the login.
        LiveEventBus.get("EVENT_LOGIN_INVALID").postAcrossProcess(true)
    }

    fun release() {
        try {
            // Views are removed before the web view is released and AgentWeb destroyed; any
            // exception is swallowed so teardown never throws.
            mBinding.flContainer.removeAllViews()
            webview?.release()
            agentWeb?.destroy()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 按钮状态回调
     */
    private fun btnStatusCallback(
        result: CustomWebJsEvent
    ) {
        // This call makes the loading group visible and the next line hides it again, so the net
        // result is both groups hidden and the page shown.
        showOrHideLoadField(false)
        mBinding.groupFirstLoading.visibility = View.GONE
        webview?.visibility = View.VISIBLE
        isRefreshing = false
        isLoadSuccess = true
        isLoading = false
        eventCallback?.invoke(WebEvent.BtnStatusCallback(result.param))
    }

    private fun shareImage(
        result: CustomWebJsEvent
    ) {
        val bundle = Bundle()
        bundle.putParcelable(
            "KEY_DATA",
            ShareDataInVideo(
                shareUrl = result.param.url,
                shareInSystem = Wechat.NAME,

                )
        )
        // Opens the share screen with the URL sent by the page, tagged with the Wechat platform
        // name.
        navigation("/video/share", bundle)
    }

    private fun pageCallback(
        isSubmited: Boolean
    ) {
        try {
            // The page stays hidden behind the loading group until the next btnStatusCallback
            // shows it again.
            mBinding.groupFirstLoading.visibility = View.VISIBLE
            webview?.visibility = View.GONE
            eventCallback?.invoke(WebEvent.PageCallBack(isSubmited))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    @JavascriptInterface
    fun getToken(): String {
        LogUploadManager.getInstance().writeEvent("WEBVIEW_JS_USE:   getToken")
        // An empty or null token shows the failure view on the UI thread, but the value is still
        // returned to the page. The supplier is invoked twice.
        if (User.tokenSuplier.invoke().isNullOrEmpty()) {
            ViewUtils.runOnUiThread { showOrHideLoadField(true) }
        }
        return User.tokenSuplier.invoke()
    }

    fun refresh() {
        // Flags are set before reload so an error during the reload counts as not loaded and
        // triggers the failure toast.
        isRefreshing = true
        isLoadSuccess = false
        showOrHideLoadField(false)
        webview?.reload()
    }

    fun goBack() {
        // The web view stays hidden until the earlier page reports button status again.
        mBinding.groupFirstLoading.visibility = View.VISIBLE
        webview?.visibility = View.GONE
        webview?.goBack()
    }

    private fun initUser() {
        try {
            val userInfoMap = HashMap<String, Any?>()
            userInfoMap["xthk_user_id"] = User.userId
            userInfoMap["xthk_student_id"] = User.studentId
            userInfoMap["select_city"] = getCurrentPre()?.city?.label.toString()
            userInfoMap["xthk_student_grade"] = User.getGrade()
            userInfoMap["xthk_student_name"] = User.getRealName()
            userInfoMap["xthk_student_gender"] = User.getGender().toString().getGenderStr()
            userInfoMap["media_type"] = if (isPad()) "平板" else "手机"
            // Sent to the page through callH5 as an initUser call, with the map as its data.
            val h5Data = H5Data(
                method = "initUser",
                data = userInfoMap
            )
            callH5(h5Data.toJson())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
