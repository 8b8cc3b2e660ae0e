package com.eldetia.libvideo.entity

/**
 * 红包
 * @property redPacketId 红包ID
 * @property themeId 红包主题
 * @property packetType 红包类型：1 普通红包，其它为积分红包
 * @property toType 发放对象：3 为发给战队
 * @property integralNum 抢到的积分（打开后才有）
 * @property showType 展示方式："2" 为红包雨
 */
data class RedPacketData(
    val redPacketId: String = "",
    val themeId: Int = 0,
    val packetType: Int = 0,
    val toType: Int = 0,
    val integralNum: Int = 0,
    val showType: String? = null
)
