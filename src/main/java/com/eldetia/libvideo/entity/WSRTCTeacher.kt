package com.eldetia.libvideo.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 老师邀请上麦 / 下麦
 * @property inviteId 本次邀请的ID
 * @property type "1" 邀请视频上麦，"2" 随机上麦，"3"/"4" 下麦与语音发言
 * @property mode "1" 发起，"2" 结束
 * @property webRtc 要加入的实时音视频房间
 */
@Parcelize
data class WSRTCTeacher(
    val inviteId: String = "",
    val type: String = "",
    val mode: String = "",
    val webRtc: WebRtc = WebRtc()
) : Parcelable

/**
 * 实时音视频房间（上麦、巡课）
 */
@Parcelize
data class WebRtc(
    val sdkAppId: Int = 0,
    val rtcUserId: String = "",
    val userSign: String = "",
    val roomId: Int = 0
) : Parcelable
