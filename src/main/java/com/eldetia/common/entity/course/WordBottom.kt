package com.eldetia.common.entity.course

/**
 * The price line under a course: its price, type code and the part-course (reduce mode) choice.
 */
data class WordBottom(
    val price: String? = null,
    val type_code: String? = null,
    val word: String? = null,
    val sections_num: String? = null,
    val isReduceModeOpen: Boolean = false,
    val isChoosePartCourse: Boolean = false
)
