package com.eldetia.libvideo.entity

/**
 * 举手的结果
 * @property handUpNum 已举手的人数（含自己）
 */
data class SmallClassHandUp(
    val handUpNum: String = "1"
)
