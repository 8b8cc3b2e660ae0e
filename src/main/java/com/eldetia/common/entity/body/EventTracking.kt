package com.eldetia.common.entity.body

import android.os.Build
import com.eldetia.common.ext.getDeviceId
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.stringFilterHeadersValue
import com.eldetia.common.utils.NetUtil
import com.eldetia.common.utils.ScreenUtils
import java.util.Locale

/**
 * event_tracking 结构体
 */

data class EventTracking(
    val event: String,
    val data_id: String = "",
    val manufacturer: String = Build.MANUFACTURER.lowercase(
        Locale.getDefault()
    ).stringFilterHeadersValue(),
    val model: String = Build.MODEL.lowercase(Locale.getDefault()).stringFilterHeadersValue(),
    val os: String = "android",
    val os_version: String = Build.VERSION.RELEASE,
    val network_type: String = NetUtil.getNetWorkMode(), // 网络类型
    val screen_height: Int = ScreenUtils.getScreenHeight(), // 屏幕高度
    val screen_width: Int = ScreenUtils.getScreenWidth(), // 屏幕宽度
    val device_id: String = if (prefs.isAgreePrivacy)getDeviceId() else "",
    val platform: String = "xyxx",
    val platform_type: String = "app",
    val platform_version: String = "9.30.6",
    val student: EventTrackingStudent = EventTrackingStudent()
)
