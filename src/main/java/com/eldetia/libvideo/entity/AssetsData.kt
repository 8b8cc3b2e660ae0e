package com.eldetia.libvideo.entity

/**
 * 学生资产（积分）变动
 * @property studentId 学生ID
 * @property integralNum 变动后的积分
 * @property isPlayAudio 是否播放获得奖励的音效
 */
data class AssetsData(
    val studentId: String = "",
    val integralNum: String = "0",
    val isPlayAudio: Boolean = false
)
