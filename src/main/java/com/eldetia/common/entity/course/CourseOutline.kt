package com.eldetia.common.entity.course

/**
 * 课程大纲：正式课节按期分组（isPhase 时第一期也标出期名）、家长会课节与课程类型（configId "95" 素养课不显示提示）
 */
data class CourseOutline(
    val phases: List<CourseOutlinePhaseInfo>? = null,
    val isPhase: Boolean = false,
    val parentLessons: List<CourseOutlineLesson>? = null,
    val courseType: CourseDetailStatus? = null
)

/** 一期：期名与其课节 */
data class CourseOutlinePhaseInfo(val title: String? = null, val lessons: List<CourseOutlineLesson> = emptyList())

/** 课程的一项配置（类型、上课方式），"123" 的上课方式为录播 */
data class CourseDetailStatus(val configId: String = "")
