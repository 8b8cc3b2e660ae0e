package com.eldetia.libvideo.utils

import com.eldetia.common.utils.shence.ScXthkUtil

/**
 * 神策埋点: the video module's events, sent with the app's common properties.
 */
object ScSdkUtil {
    fun registerSuperProperties() = ScXthkUtil.registerSuperProperties()
}
