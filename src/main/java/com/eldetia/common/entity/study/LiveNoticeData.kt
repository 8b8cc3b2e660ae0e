package com.eldetia.common.entity.study

import java.io.Serializable

/**
 * 一节即将开始的直播课
 */
data class LiveNoticeData(
    val courseTitle: String,
    val liveTitle: String,
    val startTime: String,
    val endTime: String,
    val lecturer: String,
    val hint: String,
    val roomId: String,
    val business: String,
    val courseLessonName: String? = null,
    val courseUserId: String? = null,
    val studentLiveLessonId: String? = null
) : Serializable
