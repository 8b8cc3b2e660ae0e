package com.eldetia.common.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.setCommonWebSettings

/** The result of the human check that the verification page hands back: its session id. */
data class VerifyResult(val sid: String?)

/**
 * Shows the bundled human-check page (verify.html or slide.html); the page reports its result through
 * the "verify" JavaScript interface, and [register] receives it with whether it came from the slider.
 */
@SuppressLint("SetJavaScriptEnabled")
class VerifyWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private var callback: ((VerifyResult, Boolean) -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        setCommonWebSettings()
        addJavascriptInterface(this, "verify")
    }

    fun register(callback: (VerifyResult, Boolean) -> Unit) {
        this.callback = callback
    }

    /**
     * Starts the page's check (its getVerifyCode()) with the activity's loading shown; the page
     * answers through [onResult], where the activity dismisses the loading.
     */
    fun getVerifyCode(activity: Activity) {
        (activity as? BaseActivity<*, *>)?.showLoading(null)
        evaluateJavascript("getVerifyCode()", null)
    }

    @JavascriptInterface
    fun onResult(json: String, isSlide: Boolean) {
        callback?.invoke(BaseApp.GSON.fromJson(json, VerifyResult::class.java), isSlide)
    }
}
