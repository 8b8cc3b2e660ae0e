package com.eldetia.libvideo.entity

/**
 * 课堂长连接信息
 * @property wsUrl 长连接地址
 * @property socketToken 连接凭证
 * @property channels 要订阅的频道
 */
data class Websocket(
    val wsUrl: String = "",
    val socketToken: String = "",
    val channels: List<String> = emptyList()
)
