package com.eldetia.common.entity.study

/**
 * 置顶或取消置顶一门课：top 为 "1" 置顶，"0" 取消
 */
data class CourseTopRequest(
    val id: String,
    val top: String,
    val business: String
)
