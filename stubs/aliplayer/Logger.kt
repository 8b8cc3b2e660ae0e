/*
 * Stand-in for the AliPlayer SDK's log hub (com.cicada.player.utils), which no registry here
 * serves: the player is not rebuilt, so no player lines come; a callback set here is kept.
 */
package com.cicada.player.utils

import android.content.Context

class Logger private constructor() {
    enum class LogLevel { AF_LOG_LEVEL_INFO }

    fun interface OnLogCallback {
        fun onLog(level: LogLevel?, message: String)
    }

    var callback: OnLogCallback? = null
        private set

    fun setLogCallback(callback: OnLogCallback?) {
        this.callback = callback
    }

    companion object {
        private val instance = Logger()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
