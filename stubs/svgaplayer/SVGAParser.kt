/*
 * Stand-in for SVGAPlayer's parser (com.opensource.svgaplayer), which no registry here serves: the
 * file's bytes are read (from a stream, a URL or the assets) and handed over as the entity; no
 * decoding, since the renderer is not rebuilt. A read failure reports onError.
 */
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.InputStream
import java.net.URL

class SVGAParser(private val context: Context) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    private val main = Handler(Looper.getMainLooper())

    fun parse(inputStream: InputStream, cacheKey: String, callback: ParseCompletion, closeInputStream: Boolean = false) {
        read(callback) {
            try {
                inputStream.readBytes()
            } finally {
                if (closeInputStream) inputStream.close()
            }
        }
    }

    fun parse(url: URL, callback: ParseCompletion) {
        Thread { read(callback) { url.openStream().use { it.readBytes() } } }.start()
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion) {
        read(callback) { context.assets.open(name).use { it.readBytes() } }
    }

    private fun read(callback: ParseCompletion, bytes: () -> ByteArray) {
        val result = runCatching(bytes)
        main.post {
            result.fold({ callback.onComplete(SVGAVideoEntity(it)) }, { callback.onError() })
        }
    }

    /** The name of an asset, as in decodeFromAssets (SVGAParser 2.x's older form). */
    fun parse(assetsName: String, callback: ParseCompletion) = decodeFromAssets(assetsName, callback)
}
