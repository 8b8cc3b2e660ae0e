/*
 * A child's saved preferences; a part counts as set only when its id is non-empty.
 */
package com.eldetia.common.entity.common

import java.io.Serializable

/**
 * 宝贝的偏好：城市、学习偏好和年级
 */
data class UserProperty(
    val city: CityPreResponse? = null,
    val studyPreference: StudyPreResponse? = null,
    val grade: Grade? = null
) : Serializable {
    val completeCity: CityPreResponse? get() = city?.takeIf { it.id.isNotEmpty() }
    val completePre: StudyPreResponse? get() = studyPreference?.takeIf { it.id.isNotEmpty() }
    val completeGrade: Grade? get() = grade?.takeIf { it.id.isNotEmpty() }

    /**
     * A null part or an empty id in any of the three gives false.
     */
    fun isPreComplete(): Boolean = completeCity != null && completePre != null && completeGrade != null
}
