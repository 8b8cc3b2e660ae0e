package com.eldetia.libvideo.entity

/**
 * 课堂问题反馈的问题类型
 * @property id 类型ID
 * @property name 类型名称
 */
data class QuestionFeedback(
    val id: String = "",
    val name: String = ""
)
