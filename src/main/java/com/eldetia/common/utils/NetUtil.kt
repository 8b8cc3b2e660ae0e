/*
 * Answers questions about the current network by querying the system ConnectivityManager anew on
 * each call, and keeps at most one network listener. isNetworkAvailable, getNetWorkMode and the
 * helpers built on it all read the active network's capabilities at the moment of the call. Both
 * registNetworkCallback overloads first unregister the stored callback, then register a
 * default-network callback and store it in networkCallback, which unregisterCallBack releases.
 */
package com.eldetia.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.eldetia.common.BaseApp

/**
 * 网络状态
 */
object NetUtil {
    /**
     * Null when there is no active network, which makes isNetworkAvailable false and
     * getNetWorkMode "none".
     */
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
        // Checked in this order, so a network with both Wi-Fi and cellular transport reports
        // "wifi".
        return when {
            c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "none"
        }
    }

    /** Whether the network in use is Wi-Fi. */
    fun isWifi(context: Context): Boolean = getNetWorkMode() == "wifi"

    /** 是否在用移动网络（流量） */
    fun is4GNetwork(): Boolean = getNetWorkMode() == "mobile"

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * 监听网络切换：listener 得到是否换到了移动网络；只保留最后一个监听
     */
    fun registNetworkCallback(listener: (Boolean) -> Unit) {
        unregisterCallBack()
        val cm = BaseApp.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                // Runs on each capabilities change of the default network, not only on a switch,
                // so the same value may arrive repeatedly.
                listener(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            }
        }
        cm.registerDefaultNetworkCallback(callback)
        networkCallback = callback
    }

    fun unregisterCallBack() {
        val callback = networkCallback ?: return
        // Cleared before the system call, so the field is released even when unregistering throws.
        networkCallback = null
        val cm = BaseApp.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            cm.unregisterNetworkCallback(callback)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * 监听网络：isCheckMobile 时同上（是否换到了移动网络），否则 listener 得到网络是否可用；只保留最后一个监听
     */
    fun registNetworkCallback(isCheckMobile: Boolean, listener: (Boolean) -> Unit) {
        if (isCheckMobile) {
            registNetworkCallback(listener)
            return
        }
        unregisterCallBack()
        val cm = BaseApp.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                listener(true)
            }

            override fun onLost(network: Network) {
                // Re-reads the active network, so this reports true only if another network with
                // internet is already in use.
                listener(isNetworkAvailable())
            }
        }
        cm.registerDefaultNetworkCallback(callback)
        networkCallback = callback
    }
}
