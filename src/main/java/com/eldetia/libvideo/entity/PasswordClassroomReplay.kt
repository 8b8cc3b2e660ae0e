package com.eldetia.libvideo.entity

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 密码班的回放：口令进过的直播间，它的课节已有回放
 * @property keyWord 口令
 * @property videoToken 进回放用的 token，teachType 授课类型
 * @property courseTime 上课时间（毫秒）
 */
data class PasswordClassroomReplay(
    val keyWord: String = "",
    val roomId: String = "",
    val title: String = "",
    val courseName: String = "",
    val teacherName: String = "",
    val courseTime: Long = 0,
    val videoToken: String = "",
    val teachType: Int = 0
) {
    /** 上课时间，如 2026-12-06 19:00 */
    val time: String get() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(courseTime))
}

/** 一页密码班回放 */
data class PasswordClassroomReplayList(
    val list: List<PasswordClassroomReplay>? = null,
    @SerializedName("has_more") val hasMore: Boolean = false
)
