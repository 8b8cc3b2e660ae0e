package com.eldetia.common.entity.course

/**
 * 首页系统课
 */
data class SystemCourse(
    val course_id: String? = null,
    val img: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val featureList: List<String>? = null,
    val price: String? = null,
    val isLowestPrice: Boolean = false,
    val isActLowerPrice: Boolean = false
)
