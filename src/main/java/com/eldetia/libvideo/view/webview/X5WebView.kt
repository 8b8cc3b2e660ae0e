/*
 * A WebView used as IWebview. JavaScript and DOM storage are turned on at construction. loadPath
 * runs "javascript:" urls through evaluateJavascript and loads anything else. A load error of the
 * main frame calls the listener set by setLoadFieldListener. releaseView drops that listener,
 * detaches the view and destroys it.
 */
package com.eldetia.libvideo.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The classroom's web view. The X5 engine is never loadable here (see stubs/x5), so it is the
 * system WebView, with JavaScript and DOM storage on.
 */
@SuppressLint("SetJavaScriptEnabled")
class X5WebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs), IWebview {

    private var loadFieldListener: (() -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors of subresources, such as images or scripts, are ignored; only the page
                // itself triggers the listener.
                if (request.isForMainFrame) {
                    loadFieldListener?.invoke()
                }
            }
        }
    }

    override fun loadPath(url: String) {
        if (url.startsWith("javascript:")) {
            // The prefix is removed because evaluateJavascript takes bare script; no result
            // callback is given.
            evaluateJavascript(url.removePrefix("javascript:"), null)
        } else {
            loadUrl(url)
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun setJavascriptInterface(obj: Any, name: String) {
        addJavascriptInterface(obj, name)
    }

    override fun setLoadFieldListener(listener: () -> Unit) {
        loadFieldListener = listener
    }

    override fun stop() {
        stopLoading()
    }

    override fun releaseView() {
        loadFieldListener = null
        (parent as? ViewGroup)?.removeView(this)
        destroy()
    }
}
