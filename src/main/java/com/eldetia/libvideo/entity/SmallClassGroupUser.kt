package com.eldetia.libvideo.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 小班课战队里的一个学生
 * @property rtcUserId RTC用户ID（前缀+学生ID）
 * @property studentAvatar 头像
 * @property studentName 名字
 * @property integralNum 积分
 * @property teamId 战队ID
 * @property speakData 发言状态
 * @property teamName 战队名称
 * @property isFocusMode 是否开启专注模式
 * @property isOnline 是否在线
 * @property studentId 学生ID
 */
@Parcelize
data class SmallClassGroupUser(
    val rtcUserId: String = "",
    val studentAvatar: String? = "",
    val studentName: String? = "",
    val integralNum: String = "0",
    val teamId: String? = "",
    val speakData: SmallClassGroupUserSpeakData? = null,
    var teamName: String? = "",
    val isFocusMode: Boolean = false,
    val isOnline: Boolean = false,
    val studentId: String? = ""
) : Parcelable
