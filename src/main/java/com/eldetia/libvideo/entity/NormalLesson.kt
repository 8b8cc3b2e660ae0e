package com.eldetia.libvideo.entity

/**
 * 录播课的一讲
 * @property roomId 直播间（课节）ID
 * @property name 名称
 */
data class NormalLesson(
    val roomId: String = "",
    val name: String = ""
)

/**
 * 录播课的讲次列表
 * @property list 讲次
 */
data class NormalLessonList(
    val list: List<NormalLesson>? = null
)
