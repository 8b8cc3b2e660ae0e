package com.eldetia.common.entity.study

/**
 * 任务筛选的一个学科及其课程；subjectVal 为 "0" 的一项是“全部”
 */
data class TaskScreenResponse(
    val subjectVal: String,
    val subjectName: String,
    val courseList: List<Course>
)
