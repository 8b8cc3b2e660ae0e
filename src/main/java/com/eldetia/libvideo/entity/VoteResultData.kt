package com.eldetia.libvideo.entity

/**
 * 投票一个选项的统计
 * @property optionNo 选项序号（A、B……）
 * @property optionName 选项内容
 * @property selectNum 选择人数
 * @property selectRate 选择比例（0~100）
 * @property statisticsDatas 选择了该选项的学生名字
 * @property optionPercent 选择比例（整百分数，直播投票结果用）
 * @property isMeSelect 是否是我选的
 */
data class VoteResultData(
    val optionNo: String = "",
    val optionName: String = "",
    val selectNum: Int = 0,
    val selectRate: Float = 0f,
    val statisticsDatas: List<String>? = null,
    val optionPercent: Int = 0,
    val isMeSelect: Boolean = false
)
