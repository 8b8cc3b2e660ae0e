package com.eldetia.libvideo.entity

/**
 * 新加的笔记
 * @property id 笔记ID
 */
data class MarkId(
    val id: String = ""
)
