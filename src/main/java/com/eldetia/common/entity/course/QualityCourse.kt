package com.eldetia.common.entity.course

/**
 * 素养课
 */
data class QualityCourse(
    val course_id: String? = null,
    val img: String? = null,
    val title: String? = null,
    val price: String? = null,
    val show_num: Int = 0,
    val question_total: String? = null,
    val type_id: Int = 0,
    val isBought: Boolean? = null
)
