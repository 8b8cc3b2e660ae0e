package com.eldetia.libvideo.entity

/**
 * 小班课签到的结果
 * @property integralNum 签到获得的积分
 */
data class SmallClassSign(
    val integralNum: String = "0"
)
