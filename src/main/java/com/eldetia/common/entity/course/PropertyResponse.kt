package com.eldetia.common.entity.course

import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.common.StudyPreResponse

/**
 * 偏好弹窗的选项：学习偏好与年级
 */
data class PropertyResponse(
    val studyPreList: List<StudyPreResponse>? = null,
    val gradeList: List<Grade>? = null
)
