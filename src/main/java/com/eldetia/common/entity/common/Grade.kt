package com.eldetia.common.entity.common

import java.io.Serializable

/**
 * 年级；pid 与 stage 是它所属的学段
 */
data class Grade(
    val id: String,
    val value: String,
    val label: String,
    val pid: String? = null,
    val stage: GradeStage? = null,
    var isSelected: Boolean = false
) : Serializable

/**
 * 学段：小学、初中……
 */
data class GradeStage(
    val id: String,
    val label: String
) : Serializable
