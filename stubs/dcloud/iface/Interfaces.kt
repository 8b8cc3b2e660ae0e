/* Stand-in types of the DCloud uni-app SDK (see DCUniMPSDK.kt). */
package io.dcloud.feature.sdk.Interface

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface IUniMP {
    val isRunning: Boolean
    val appid: String
    fun sendUniMPEvent(event: String, data: Any?): Boolean
    fun showUniMP(): Boolean
    fun closeUniMP(): Boolean
}

interface IDCUniMPAppSplashView {
    fun getSplashView(context: Context, appid: String, extra2: String, extra3: String): View
    fun onCloseSplash(rootView: ViewGroup?)
}
