package com.eldetia.common.entity.study

/**
 * 课表：一节课
 */
data class TimeTableResponseItem(
    val id: String = "",
    val business: String = "",
    val lectureTitle: String = "",
    val courseTitle: String = "",
    val label_val: String = "",
    val lessonType: String = "",
    val is_gift: String = "",
    val isAdjustCourse: String = "",
    val checkInStatus: String = "",
    val homework: Any? = null,
    val roomId: String = "",
    val studentId: String = "",
    val studentName: String = "",
    val studentAvatar: String = "",
    val campus: String = "",
    val currentTime: Long = 0,
    val startTime: Long = 0,
    val operationButton: OperationButton = OperationButton()
)

/**
 * 按钮状态(0:倒计时,3:直播回放生成中,4复习课直播回放,1:灰色直播补课按钮,2:黄色的可激活的直播按钮)
 */
data class OperationButton(
    var status: String = "",
    val state: String = ""
)
