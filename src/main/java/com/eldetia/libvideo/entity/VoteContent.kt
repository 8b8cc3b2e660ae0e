package com.eldetia.libvideo.entity

/**
 * 投票的一个选项
 * @property optionId 选项ID
 * @property optionName 选项内容
 */
data class VoteContent(
    val optionId: Int = 0,
    val optionName: String = ""
)
