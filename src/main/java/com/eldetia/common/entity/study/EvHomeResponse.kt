package com.eldetia.common.entity.study

/**
 * 首页评价弹窗
 */
data class EvHomeResponse(
    val tip: String,
    val student_lesson_id: String,
    val business: String
)
