package com.eldetia.libvideo.entity

/**
 * 新小班房间里的一个学生
 */
data class RoomUserData(
    val studentId: String = "",
    val studentName: String = ""
)
