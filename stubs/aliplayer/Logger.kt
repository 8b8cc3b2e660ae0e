/*
 * Stand-in for the AliPlayer SDK's log hub (com.cicada.player.utils), which no registry here
 * serves: the player is not rebuilt, so no player lines come; a callback set here is kept.
 */
package com.cicada.player.utils

import android.content.Context

class Logger private constructor() {
    fun interface OnLogCallback {
        fun onLog(level: Int, message: String)
    }

    private var callback: OnLogCallback? = null

    fun setLogCallback(callback: OnLogCallback?) {
        this.callback = callback
    }

    companion object {
        private val instance = Logger()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
