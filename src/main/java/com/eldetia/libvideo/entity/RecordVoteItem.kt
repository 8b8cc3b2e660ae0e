package com.eldetia.libvideo.entity

/**
 * 录播课投票的一个选项
 * @property id 选项ID
 * @property content 选项内容
 * @property avatars 选了它的同学的头像
 * @property rate 选它的比例，如 "35%"
 */
data class RecordVoteItem(
    val id: Int = 0,
    val content: String = "",
    val avatars: List<String>? = null,
    val rate: String = ""
)
