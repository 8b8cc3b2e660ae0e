/*
 * Shows an HTML string in a WebView: setHtml loads it as UTF-8 text/html, with no base or history
 * URL.
 */
package com.eldetia.common.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 显示一段 HTML 的 WebView
 */
class HtmlWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    fun setHtml(html: String) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
