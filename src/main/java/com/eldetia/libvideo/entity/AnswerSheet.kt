package com.eldetia.libvideo.entity

import com.google.gson.annotations.JsonAdapter
import com.eldetia.common.entity.typeadapter.StringToBooleanTypeAdapter

/**
 * 提交答题卡（或H5互动）后的结果
 * @property isRight 是否回答正确
 * @property isAnswered 之前是否已经作答过
 * @property isFirstAnswer 是否第一次作答
 * @property isAnswerAllRight 是否全部答对
 * @property integralNum 获得的积分
 * @property interactionTime 作答用时（秒）
 * @property teamData 战队PK数据，不在PK中为空
 */
data class AnswerSheet(
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isRight: Boolean = false,
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isAnswered: Boolean = false,
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isFirstAnswer: Boolean = false,
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isAnswerAllRight: Boolean = false,
    val integralNum: Int = 0,
    val interactionTime: Int = 0,
    val teamData: AnswerSheetTeamData? = null
)
