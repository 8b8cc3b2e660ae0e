/*
 * Draws a WebView onto one PDF page as wide as the view and as tall as its whole content, writes
 * it to path, then calls the listener before returning. The single shared instance holds no state.
 */
package com.eldetia.study.helper

import android.graphics.pdf.PdfDocument
import android.webkit.WebView
import java.io.File

/** Writes what a WebView holds, its whole content's height, as a one-page PDF file (WebRichTextFragment's PDF). */
class H52PdfTask private constructor() {

    interface OnWriteListener {
        fun onSuccess()
        fun onFail()
    }

    companion object {
        private val instance = H52PdfTask()

        @JvmStatic
        fun getInstance() = instance
    }

    fun webViewToPdf(webView: WebView, path: String, listener: OnWriteListener) {
        val document = PdfDocument()
        val file = File(path)
        try {
            // contentHeight is in CSS pixels, so density scales it: 2000 at density 3 gives 6000
            // px; the floor of 1 keeps an empty view's page size positive.
            val height = maxOf(webView.height, (webView.contentHeight * webView.resources.displayMetrics.density).toInt(), 1)
            val page = document.startPage(PdfDocument.PageInfo.Builder(maxOf(webView.width, 1), height, 1).create())
            webView.draw(page.canvas)
            document.finishPage(page)
            file.parentFile?.mkdirs()
            file.outputStream().use { document.writeTo(it) }
            listener.onSuccess()
        } catch (e: Exception) {
            // A failed write leaves no partial file behind.
            file.delete()
            listener.onFail()
        } finally {
            document.close()
        }
    }
}
