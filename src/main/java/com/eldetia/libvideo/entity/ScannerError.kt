package com.eldetia.libvideo.entity

/**
 * 扫码结果页的说明
 * @property title 结果
 * @property content 说明
 */
data class ScannerError(
    val title: String = "",
    val content: String = ""
)
