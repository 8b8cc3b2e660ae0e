package com.eldetia.libvideo.entity

/**
 * 口令对应的课堂
 */
data class PasswordClassroom(
    val title: String,
    val courseName: String,
    val courseTime: Long,
    val keyWord: String,
    val roomId: String,
    val teacherName: String
)
