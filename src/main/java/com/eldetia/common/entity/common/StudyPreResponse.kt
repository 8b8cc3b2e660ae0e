package com.eldetia.common.entity.common

/**
 * 学习偏好
 */
data class StudyPreResponse(
    val id: String,
    val name: String
)
