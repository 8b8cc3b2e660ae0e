package com.eldetia.libvideo.entity

/**
 * 老师指定清晰度
 * @property attribute 清晰度（与播放地址的 definition 相同）
 */
data class ChangeQuality(
    val attribute: String = ""
)
