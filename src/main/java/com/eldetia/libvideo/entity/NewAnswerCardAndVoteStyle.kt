package com.eldetia.libvideo.entity

/**
 * 新版答题卡、投票的一种样式
 * @property id 样式ID（题目的 templateId）
 * @property bgImg 背景图
 * @property timeOption 计时与题号
 * @property titleOption 题干
 * @property btnOption 提交按钮
 * @property itemOption 按选项个数分的选项布局，每组第 i 项放第 i 个选项
 */
data class NewAnswerCardAndVoteStyle(
    val id: String = "",
    val bgImg: String = "",
    val timeOption: NewAnswerCardAndVoteTimeOption = NewAnswerCardAndVoteTimeOption(),
    val titleOption: NewAnswerCardAndVoteTitleOption = NewAnswerCardAndVoteTitleOption(),
    val btnOption: NewAnswerCardAndVoteBtnOption = NewAnswerCardAndVoteBtnOption(),
    val itemOption: List<List<NewAnswerCardAndVoteItemOption>> = emptyList()
)

/** 计时器与题号的颜色、背景 */
data class NewAnswerCardAndVoteTimeOption(
    val timeColor: String = "#FFFFFF",
    val timeBgColor: String = "#000000",
    val nowNumColor: String = "#333333",
    val totalNumColor: String = "#333333",
    val totalNumAlpha: Float = 1f,
    val bgImg: String = ""
)

/** 题干的颜色 */
data class NewAnswerCardAndVoteTitleOption(
    val txtColor: String = "#333333",
    val tagTxtColor: String = "#FFFFFF",
    val tagBgColor: String = "#FF9500",
    val bgColor: String = "#FFFFFF",
    val strokeColor: String = "#FFFFFF"
)
