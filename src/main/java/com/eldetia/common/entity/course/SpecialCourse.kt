package com.eldetia.common.entity.course

/**
 * 首页专项课
 */
data class SpecialCourse(
    val course_id: String? = null,
    val img: String? = null,
    val title: String? = null,
    val price: String? = null
)
