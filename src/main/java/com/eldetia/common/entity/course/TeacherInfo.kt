package com.eldetia.common.entity.course

import java.io.Serializable

/**
 * 老师主页的老师：名字、半身照、标签（所教学科）、介绍与资格证；默认老师（isDefault）只有介绍页
 */
data class TeacherInfo(
    val id: String? = null,
    val displayName: String? = null,
    val halfLengthPhoto: String? = null,
    val tags: List<String>? = null,
    val isDefault: Boolean? = null,
    val intro: String? = null,
    val certificate: String? = null
) : Serializable
