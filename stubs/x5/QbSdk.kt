/*
 * Stand-in for Tencent's X5 web engine set-up (com.tencent.smtt.sdk), which no registry here
 * serves: the engine is not rebuilt; it is never loadable, so pages use the system WebView.
 */
package com.tencent.smtt.sdk

import android.content.Context

object QbSdk {
    fun interface PreInitCallback {
        fun onViewInitFinished(isX5: Boolean)
    }

    @JvmStatic
    fun canLoadX5(context: Context): Boolean = false

    @JvmStatic
    fun initTbsSettings(settings: Map<String, Any>) {}

    @JvmStatic
    fun initX5Environment(context: Context, callback: PreInitCallback?) {
        callback?.onViewInitFinished(false)
    }
}
