/* Stand-in types of the uni-app module bridge and its weex engine (see DCUniMPSDK.kt). */
package io.dcloud.feature.uniapp.common

import android.content.Context

/** The page instance a module is called from. */
class UniSDKInstance(val context: Context)

abstract class UniModule {
    @JvmField
    var mUniSDKInstance: UniSDKInstance? = null
}
