package com.eldetia.common.utils.shence

import com.eldetia.common.user.User
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 神策埋点
 */
object ScXthkUtil {
    /**
     * The properties that every event carries: who is signed in, and for which child.
     */
    fun registerSuperProperties() {
        SensorsDataAPI.sharedInstance().registerSuperProperties(JSONObject().apply {
            put("platform_type", "app")
            put("is_login", User.isLogin())
            put("user_id", User.userId)
            put("student_id", User.studentId)
        })
    }
}
