package com.eldetia.libvideo.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 语音互动 / 连麦台上的一个位置
 * @property studentId 学生ID（空位为空）
 * @property studentName 学生名字
 * @property avatar 头像
 * @property status 麦位状态，"1" 为空位
 */
@Parcelize
data class JoinVoiceUser(
    val studentId: String = "",
    val studentName: String = "",
    val avatar: String = "",
    val status: String = ""
) : Parcelable
