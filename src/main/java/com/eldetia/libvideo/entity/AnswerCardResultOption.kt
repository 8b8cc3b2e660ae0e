package com.eldetia.libvideo.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.eldetia.common.entity.typeadapter.StringToBooleanTypeAdapter

/**
 * 答题卡结果选项
 * @property isAnswer 是否是答案
 * @property name 选项名称
 * @property selectedNum 选择人数
 * @property selectedRate 选择比例
 * @property value 选项值
 */
data class AnswerCardResultOption(
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    @SerializedName("is_answer") val isAnswer: Boolean,
    @SerializedName("name") val name: String,
    @SerializedName("selected_num") val selectedNum: Int,
    @SerializedName("selected_rate") val selectedRate: Float,
    @SerializedName("value") val value: String
)
