package com.eldetia.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.eldetia.common.BaseApp

/**
 * 网络状态
 */
object NetUtil {
    private val capabilities: NetworkCapabilities?
        get() {
            val cm = BaseApp.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.getNetworkCapabilities(cm.activeNetwork)
        }

    fun isNetworkAvailable(): Boolean =
        capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * "wifi", "mobile", "ethernet", or "none" without a network.
     */
    fun getNetWorkMode(): String {
        val c = capabilities ?: return "none"
        return when {
            c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "none"
        }
    }
}
