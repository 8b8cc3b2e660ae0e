package com.eldetia.common.entity.course

/**
 * 首页推荐课
 */
data class PromoteCourse(
    val course_id: String? = null,
    val img: String? = null,
    val title: String? = null,
    val price: String? = null
)
