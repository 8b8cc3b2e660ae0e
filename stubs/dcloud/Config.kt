/* Stand-in types of the DCloud uni-app SDK (see DCUniMPSDK.kt). */
package io.dcloud.feature.unimp.config

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView

class UniMPOpenConfiguration {
    var path: String? = null
    var splashClass: Class<out IDCUniMPAppSplashView>? = null
    val extraData = HashMap<String, Any?>()
}

class UniMPReleaseConfiguration {
    var wgtPath: String? = null
}
