/*
 * A WebView with one addition, setHtml, which renders a given HTML string in place.
 */
package com.eldetia.common.view.texteditor

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** Shows a rich text (HTML) read-only. */
class RxRichTextEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    /**
     * No base URL and no history URL are passed; the string is loaded as UTF-8 text/html.
     */
    fun setHtml(html: String) = loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
}
