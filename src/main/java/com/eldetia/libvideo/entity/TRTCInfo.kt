package com.eldetia.libvideo.entity

/**
 * 实时音视频房间信息
 */
data class TRTCInfo(
    val rtcAppId: Int = 0,
    val rtcUserId: String = "",
    val rtcSig: String = "",
    val rtcRoomId: Int = 0,
    val rtcTeacherUserId: String = "",
    val rtcUserPrefix: String = ""
)
