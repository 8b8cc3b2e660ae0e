package com.eldetia.common.entity.common

/**
 * 选择偏好弹窗中的一项
 *
 * type: 1 标题，2 学习偏好，3 城市，4 年级；每项只带与其类型相符的 cityPre、studyPre 或 grade
 */
data class CourseProperty(
    val type: Int,
    val label: String? = null,
    var isSelected: Boolean = false,
    val cityPre: CityPreResponse? = null,
    val studyPre: StudyPreResponse? = null,
    val grade: Grade? = null
)
