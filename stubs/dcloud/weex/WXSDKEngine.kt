/* Stand-in for the weex engine inside the DCloud uni-app runtime (see DCUniMPSDK.kt). */
package com.taobao.weex

import io.dcloud.feature.uniapp.common.UniModule

object WXSDKEngine {
    val modules = mutableMapOf<String, Class<out UniModule>>()

    @JvmStatic
    fun registerModule(name: String, module: Class<out UniModule>): Boolean {
        modules[name] = module
        return true
    }
}
