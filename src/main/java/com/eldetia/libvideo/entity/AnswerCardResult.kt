package com.eldetia.libvideo.entity

/**
 * 老师公布的答题卡统计
 * @property questionType 题型：1 单选，2 多选，3 判断
 * @property option 各选项的选择情况
 */
data class AnswerCardResult(
    val questionType: Int = 1,
    val option: List<AnswerCardResultOption>? = null
)
