// Stand-in for AgentWeb 4.x (com.just.agentweb), which no registry here serves: the members the app
// calls, over a plain android.webkit.WebView that it puts into the given parent.
package com.just.agentweb

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

class AgentWeb private constructor(val webCreator: WebCreator) {

    class WebCreator(val webView: WebView)

    class Builder(private val context: Context) {
        private var parent: ViewGroup? = null
        private var params: ViewGroup.LayoutParams? = null

        fun setAgentWebParent(container: ViewGroup, params: ViewGroup.LayoutParams) = apply {
            parent = container
            this.params = params
        }

        fun useDefaultIndicator(color: Int) = this

        fun closeIndicator() = this

        fun createAgentWeb() = this

        fun ready() = this

        fun get(): AgentWeb {
            // the id the app's own page views have (webView), by which the start command's steps find it
            val webView = WebView(context).apply { id = context.resources.getIdentifier("webView", "id", context.packageName) }
            webView.settings.javaScriptEnabled = true
            parent?.addView(webView, params)
            return AgentWeb(WebCreator(webView))
        }
    }

    /** Goes back in the page history; false when there is none. */
    fun back(): Boolean {
        val webView = webCreator.webView
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    fun destroy() {
        (webCreator.webView.parent as? ViewGroup)?.removeView(webCreator.webView)
        webCreator.webView.destroy()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)

        @JvmStatic
        fun with(fragment: Fragment) = Builder(fragment.requireContext())
    }
}

open class WebViewClient : android.webkit.WebViewClient()

open class WebChromeClient : android.webkit.WebChromeClient()
