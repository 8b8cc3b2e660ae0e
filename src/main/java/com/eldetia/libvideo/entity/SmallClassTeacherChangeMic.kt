package com.eldetia.libvideo.entity

/**
 * 新小班老师开关麦
 * @property teacherSetCameraStatus true 老师打开了麦
 */
data class SmallClassTeacherChangeMic(val teacherSetCameraStatus: Boolean = false)
