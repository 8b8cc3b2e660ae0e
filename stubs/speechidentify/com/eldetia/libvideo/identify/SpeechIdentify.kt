/*
 * Stand-in for the speech-to-text service that turns DanmuMessageFragment's recording into text (the
 * code names no engine or API for it, and no registry serves one): it recognises nothing and reports
 * "no result" on the main thread, so the caller's failure path runs.
 */
package com.eldetia.libvideo.identify

import android.os.Handler
import android.os.Looper

class SpeechIdentify {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    /** Recognises the audio file at [path]; [callback] gets the text, or null when nothing was recognised. */
    fun start(path: String, callback: (String?) -> Unit) {
        stop()
        val task = Runnable {
            pending = null
            callback(null)
        }
        pending = task
        handler.post(task)
    }

    /** Drops a running recognition: its callback is not called. */
    fun stop() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
