package com.eldetia.libvideo.entity

/**
 * 填空题一个空的作答结果
 * @property yourAnswer 自己填的内容
 * @property rightAnswer 正确答案
 * @property isEmpty 是否没填
 * @property isRight 是否填对
 */
data class AnswerCardFillBlankResult(
    val yourAnswer: String = "",
    val rightAnswer: String = "",
    val isEmpty: Boolean = true,
    val isRight: Boolean = false
)
