package com.eldetia.common.entity.common

import java.io.Serializable

/**
 * 学习偏好
 */
data class StudyPreResponse(
    val id: String,
    val name: String
) : Serializable
