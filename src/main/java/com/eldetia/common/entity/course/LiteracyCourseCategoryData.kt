package com.eldetia.common.entity.course

/**
 * 素养课的科目，及其下的类目（同一形状，类目的 category 为空）
 */
data class LiteracyCourseCategoryData(
    val configId: String = "",
    val label: String? = null,
    val category: List<LiteracyCourseCategoryData> = emptyList()
)
