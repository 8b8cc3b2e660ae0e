package com.eldetia.common.entity.study

/**
 * 筛选弹窗中点选的一项：学科、课程类型或上课形式，未选的为 "0"
 */
data class ScreenClass(
    val subjectId: String = "0",
    val courseTypeId: String = "0",
    val courseForm: String = "0"
)
