package com.eldetia.common.entity.study

/**
 * 一项学习任务：所属课程、截止时间；status 为 "1" 表示已完成；h5_url 是做任务的页面
 */
data class StudyTask(
    val id: String,
    val name: String,
    val courseName: String?,
    val deadline: String?,
    val status: String?,
    val h5_url: String?
)
