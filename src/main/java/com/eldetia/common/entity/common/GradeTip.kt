package com.eldetia.common.entity.common

/**
 * 年级提示
 */
data class GradeTip(
    val title: String,
    val content: String
)
