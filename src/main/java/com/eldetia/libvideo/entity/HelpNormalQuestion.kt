package com.eldetia.libvideo.entity

/**
 * 课堂求助的常见问题
 * @property title 问题
 * @property content 解答
 */
data class HelpNormalQuestion(
    val title: String = "",
    val content: String = ""
)
