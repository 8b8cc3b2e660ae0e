package com.eldetia.libvideo.entity

/**
 * 进行中的课堂练习
 * @property type "h5" 为H5课件，其它为练习
 * @property content 练习或课件
 */
data class OnlineQuestion(
    val type: String = "",
    val content: ReplayEventData = ReplayEventData()
)
