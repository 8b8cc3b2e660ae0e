package com.eldetia.common.entity.study

/**
 * 任务筛选选中的课程：课程 id 集合、显示名及所属学科名
 */
data class SelectCourse(
    val id: ArrayList<String>,
    val name: String,
    val subjectName: String
)
