package com.eldetia.libvideo.entity

/**
 * 抢麦
 * @property status "1" 开始抢麦，其它为结束
 * @property releaseId 本次抢麦的ID
 * @property seatNum 麦位数
 */
data class RobMic(
    val status: String = "",
    val releaseId: String = "",
    val seatNum: Int = 0
)
