package com.eldetia.libvideo.entity

/**
 * 课堂测试网页交卷后发来的消息（{"name": "submitEnd", "param": {...}}）
 * @property param 交卷结果
 */
data class ClassTestResult(
    val param: ClassTestResultParam = ClassTestResultParam()
)

/**
 * 课堂测试的交卷结果
 * @property isFirstAnswer 是否第一次作答
 * @property integralNum 得到的积分
 * @property teamData 我的战队的积分（小班课）
 * @property answerQuestionNumber 已答题数
 * @property notAnswerQuestionNumber 未答题数
 * @property answerTime 答题用时（秒）
 */
data class ClassTestResultParam(
    val isFirstAnswer: Boolean = false,
    val integralNum: Int = 0,
    val teamData: AnswerSheetTeamData? = null,
    val answerQuestionNumber: Int = 0,
    val notAnswerQuestionNumber: Int = 0,
    val answerTime: Int = 0
)
