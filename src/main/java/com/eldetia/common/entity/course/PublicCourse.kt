package com.eldetia.common.entity.course

/**
 * 首页公开课
 */
data class PublicCourse(
    val course_id: String? = null,
    val img: String? = null,
    val title: String? = null,
    val price: String? = null
)
