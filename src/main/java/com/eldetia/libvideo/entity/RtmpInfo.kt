package com.eldetia.libvideo.entity

/**
 * 一路播放地址
 * @property playUrl 播放地址
 * @property definition 清晰度
 * @property format 格式
 * @property size 文件大小
 */
data class RtmpInfo(
    val playUrl: String = "",
    val definition: String = "",
    val format: String = "",
    val size: String = ""
)
