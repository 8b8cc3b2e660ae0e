package com.eldetia.libvideo.entity

/**
 * 答题后战队的积分
 * @property teamId 战队ID，为空时不在PK中
 * @property devoteIntegralNum 本次为战队贡献的积分
 * @property teamAfterTotalIntegralNum 答题后战队的总积分
 */
data class AnswerSheetTeamData(
    val teamId: String? = null,
    val devoteIntegralNum: Int = 0,
    val teamAfterTotalIntegralNum: Int = 0
)
