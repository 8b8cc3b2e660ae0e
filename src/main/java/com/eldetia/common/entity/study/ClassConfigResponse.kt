package com.eldetia.common.entity.study

/**
 * 学习页的分类配置：学科、课程类型、上课形式
 */
data class ClassConfigResponse(
    val subject: List<Subject>?,
    val courseType: List<CourseType>?,
    val classForm: List<ClassForm>?
)
