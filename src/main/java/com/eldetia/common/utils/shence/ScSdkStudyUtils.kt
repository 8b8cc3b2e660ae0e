package com.eldetia.common.utils.shence

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.eldetia.common.entity.study.CourseDetailsResponse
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

    private fun course(event: String, data: CourseDetailsResponse?, extra: JSONObject.() -> Unit = {}) {
        SensorsDataAPI.sharedInstance().track(event, JSONObject().apply {
            put("course_id", data?.courseId)
            put("course_name", data?.courseTitle)
            extra()
        })
    }

    /** A course's "hide" was tapped on its detail. */
    fun updateClickHideCourse(data: CourseDetailsResponse?) = course("ClickHideCourse", data)

    /** The course materials were opened, from where. */
    fun updateClickClassData(data: CourseDetailsResponse?, from: String) = course("ClickClassData", data) { put("entrance", from) }

    fun updateClickClassRoomTag(data: CourseDetailsResponse?) = course("ClickClassRoomTag", data)

    /** The learning report's hint was closed, on the named lecture. */
    fun closeLearning(data: CourseDetailsResponse?, lecture: String) = course("CloseLearningReport", data) { put("lecture_name", lecture) }

    /** The course detail was left after stayTime seconds. */
    fun updateExitCourseDetails(data: CourseDetailsResponse?, stayTime: Int) = course("ExitCourseDetails", data) { put("stay_time", stayTime) }

    fun updateClickFOLLOW(data: CourseDetailsResponse?) = course("ClickFollow", data)

    /** The course materials (of a lesson, when named) were left after stayTime seconds; entrance tells from where they were opened. */
    fun updateExitClassData(stayTime: Int, extraData: String, tabName: String) {
        SensorsDataAPI.sharedInstance().track("ExitClassData", JSONObject().apply {
            put("stay_time", stayTime)
            put("lesson_name", extraData)
            put("entrance", tabName)
        })
    }

    /** A study report poster was shared (or saved): its properties with sharing_channels; type "1" growth, else course-end. */
    fun updateShareReport(data: HashMap<String, Any>, type: String) {
        SensorsDataAPI.sharedInstance().track("ShareReport", JSONObject().apply {
            data.forEach { (k, v) -> put(k, v) }
            put("report_type", type)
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

    /** 转入 was tapped on [target], to change [origin]. */
    fun updateClickTurnClass(origin: com.eldetia.common.entity.user.ClassModel?, target: com.eldetia.common.entity.user.ClassModel) =
        turnClass("ClickTurnClass", origin, target)

    /** A class was changed from [origin] to [target]. */
    fun updateTurnClass(origin: com.eldetia.common.entity.user.ClassModel?, target: com.eldetia.common.entity.user.ClassModel?) =
        turnClass("TurnClass", origin, target)

    private fun turnClass(event: String, origin: com.eldetia.common.entity.user.ClassModel?, target: com.eldetia.common.entity.user.ClassModel?) {
        SensorsDataAPI.sharedInstance().track(event, JSONObject().apply {
            put("course_id", origin?.courseId)
            put("origin_class_id", origin?.id)
            put("target_class_id", target?.id)
        })
    }

    /** The classroom tags were left after stayTime seconds. */
    fun updateExitClassRoomTag(data: CourseDetailsResponse?, stayTime: Int) = course("ExitClassRoomTag", data) { put("stay_time", stayTime) }

    private fun lesson(event: String, param: com.eldetia.common.entity.study.PublicParamResponse?, extra: JSONObject.() -> Unit) {
        SensorsDataAPI.sharedInstance().track(event, JSONObject().apply {
            put("course_id", param?.course_id)
            put("course_name", param?.course_name)
            extra()
        })
    }

    /** A lesson's rating was submitted, with whether it was the first (未评价) or an added one. */
    fun updateClickSubmitEvaluate(param: com.eldetia.common.entity.study.PublicParamResponse?, status: String, lesson: String?) =
        lesson("ClickSubmitEvaluate", param) {
            put("evaluate_status", status)
            put("lesson_name", lesson)
        }

    /** A lesson's ratings were left after stayTime seconds. */
    fun updateExitEvaluateDetails(param: com.eldetia.common.entity.study.PublicParamResponse?, status: String, stayTime: Int, lesson: String) =
        lesson("ExitEvaluateDetails", param) {
            put("evaluate_status", status)
            put("stay_time", stayTime)
            put("lesson_name", lesson)
        }
}
