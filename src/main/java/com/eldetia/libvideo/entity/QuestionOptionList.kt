package com.eldetia.libvideo.entity

import com.google.gson.annotations.SerializedName

/**
 * 答题卡的一个选项
 * @property value 选项值（A、B……，判断题为"对""错"）
 * @property is_select 是否已选
 * @property isAnswer 是否是正确答案，"1" 为是
 */
data class QuestionOptionList(
    val value: String = "",
    val is_select: Boolean = false,
    @SerializedName("is_answer") val isAnswer: String = "0"
)
