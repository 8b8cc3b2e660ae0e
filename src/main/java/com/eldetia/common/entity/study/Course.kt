package com.eldetia.common.entity.study

/**
 * 任务筛选中的一门课程
 */
data class Course(
    val id: String,
    val name: String
)
