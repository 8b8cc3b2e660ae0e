package com.eldetia.common.entity.common

/**
 * 年级提示
 */
data class GradeTip(
    val title: String,
    val content: String,
    val isShowGradeTip: Boolean,
    val home_grade_tip: String,
    val edit_baby_grade_tip: String
)
