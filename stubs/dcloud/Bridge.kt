/* Stand-in types of the uni-app module bridge (see DCUniMPSDK.kt). */
package io.dcloud.feature.uniapp.bridge

interface UniJSCallback {
    fun invoke(data: Any?)
    fun invokeAndKeepAlive(data: Any?)
}
