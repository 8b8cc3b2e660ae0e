/*
 * Stand-in for the app's hot-fix service (com.ixtatro.lib_hotfix, Tinker's patch loader): the update
 * check asks the given address whether a patch exists, and no patch is loaded. The address's
 * host is replaced by the setting "tinker.server" (a system property) when it is set, so that the
 * check reaches the backend replacement on this machine.
 */
package com.ixtatro.lib_hotfix.service

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

object TinkerService {
    /** The answer to the last update check, or its error. */
    @Volatile
    var lastCheck: String? = null
        private set

    @JvmStatic
    fun runTinkerService(context: Context, isDev: Boolean, url: String, headers: Map<String, String>) {
        val server = System.getProperty("tinker.server")
        val target = if (server.isNullOrEmpty()) url else server.trimEnd('/') + "/" + url.substringAfter("://").substringAfter('/')
        thread {
            lastCheck = runCatching {
                (URL(target).openConnection() as HttpURLConnection).run {
                    headers.forEach { (k, v) -> setRequestProperty(k, v) }
                    inputStream.bufferedReader().use { it.readText() }
                }
            }.getOrElse { "error: $it" }
            Log.i("TinkerService", "patch check $target: $lastCheck")
        }
    }
}
