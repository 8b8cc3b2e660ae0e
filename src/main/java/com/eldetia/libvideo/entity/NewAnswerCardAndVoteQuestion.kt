package com.eldetia.libvideo.entity

/**
 * 新版答题卡（投票）的一道题
 * @property questionId 题目ID
 * @property templateId 所用样式的ID（对应 NewAnswerCardAndVoteStyle.id）
 * @property title 题干
 * @property optionList 选项
 */
data class NewAnswerCardAndVoteQuestion(
    val questionId: String = "",
    val templateId: String = "",
    val title: NewAnswerCardAndVoteTitle = NewAnswerCardAndVoteTitle(),
    val optionList: List<NewAnswerCardAndVoteOption> = emptyList()
)

/**
 * 题干
 * @property text 题干文字
 * @property image 题干图片
 * @property topicType 题型（ReplayEventData.QUESTION_TYPE_*）
 */
data class NewAnswerCardAndVoteTitle(
    val text: String? = null,
    val image: String? = null,
    val topicType: Int = ReplayEventData.QUESTION_TYPE_SINGLE_CHIOCE
)
