package com.eldetia.common.entity.course

/**
 * 素养课的一个科目分类
 */
data class LiteracyCourseCategory(
    val configId: String = "",
    val name: String? = null
)
