package com.eldetia.libvideo.entity

/**
 * 课堂里的当前学生
 */
data class LessonStudent(
    val studentId: String = "",
    val studentName: String = "",
    val studentAvatar: String = ""
)
