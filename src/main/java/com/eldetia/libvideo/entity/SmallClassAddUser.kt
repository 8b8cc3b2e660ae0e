package com.eldetia.libvideo.entity

/**
 * 小班课新加入的学生
 */
data class SmallClassAddUser(
    val studentId: String = "",
    val studentAvatar: String? = "",
    val studentName: String? = "",
    val teamId: String? = "",
    val teamName: String? = ""
)
