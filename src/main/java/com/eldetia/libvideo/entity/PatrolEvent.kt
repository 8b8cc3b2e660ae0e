package com.eldetia.libvideo.entity

/**
 * 巡课邀请
 * @property webRtc 巡课的实时音视频房间
 */
data class PatrolEvent(
    val webRtc: WebRtc = WebRtc()
)
