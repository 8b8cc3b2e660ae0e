package com.eldetia.libvideo.entity

/**
 * 老师发放的奖励积分
 * @property uploadType 1: 拍照上墙的奖励
 * @property integralNum 奖励的积分
 */
data class RewardIntegral(
    val uploadType: Int = 0,
    val integralNum: Int = 0
)
