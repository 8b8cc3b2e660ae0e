package com.eldetia.common.utils.shence

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 学习页的神策埋点
 */
object ScSdkStudyUtils {
    /** The study home was shown. */
    fun updateStudyHome() {
        SensorsDataAPI.sharedInstance().track("ViewStudyHome", JSONObject())
    }

    /** The course filter of the study home was tapped. */
    fun updateClickScreen() {
        SensorsDataAPI.sharedInstance().track("ClickStudyScreen", JSONObject())
    }

    /** The study home was left after stayTime seconds. */
    fun updateExitStudyHome(stayTime: Int) {
        SensorsDataAPI.sharedInstance().track("ExitStudyHome", JSONObject().apply {
            put("stay_time", stayTime)
        })
    }
    /** A lesson was changed from [origin] to [target]. */
    fun updateCourseSwitch(target: com.eldetia.common.entity.user.OriginCourse, origin: com.eldetia.common.entity.user.OriginCourse) {
        SensorsDataAPI.sharedInstance().track("CourseSwitch", JSONObject().apply {
            put("course_id", origin.detailCourseId)
            put("origin_lesson_id", origin.id)
            put("target_lesson_id", target.id)
        })
    }
}
