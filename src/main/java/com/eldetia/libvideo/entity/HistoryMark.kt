package com.eldetia.libvideo.entity

/**
 * 以前课节的笔记（富文本）
 * @property content HTML 内容
 */
data class HistoryMark(
    val content: String = ""
)
