package com.eldetia.libvideo.entity

/**
 * 新小班里的当前学生
 */
data class RoomUser(val user: RoomUserData = RoomUserData())
