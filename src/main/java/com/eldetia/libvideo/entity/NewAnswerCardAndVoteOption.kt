package com.eldetia.libvideo.entity

/**
 * 新版答题卡（投票）题目的一个选项
 * @property optionId 选项ID
 * @property text 选项文字
 * @property isRight 是否正确答案
 */
data class NewAnswerCardAndVoteOption(
    val optionId: String = "",
    val text: String = "",
    val isRight: Boolean = false
)
