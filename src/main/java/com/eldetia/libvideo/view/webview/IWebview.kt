package com.eldetia.libvideo.view.webview

/**
 * A web page in a classroom dialog, whichever web view shows it.
 */
interface IWebview {
    /** Loads a page, or runs a "javascript:" url in the current one. */
    fun loadPath(url: String)

    /** Puts obj's @JavascriptInterface methods into the page as window.[name]. */
    fun setJavascriptInterface(obj: Any, name: String)

    /** Called when the main page fails to load. */
    fun setLoadFieldListener(listener: () -> Unit)

    fun stop()

    /** Takes the view out of its parent and frees it; it can't be used afterwards. */
    fun releaseView()
}
