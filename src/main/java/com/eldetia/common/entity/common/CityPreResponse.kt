package com.eldetia.common.entity.common

import java.io.Serializable

/**
 * 城市偏好
 */
data class CityPreResponse(
    val id: String,
    val label: String,
    val province: String? = null,
    val areaCode: String? = null,
    val provinceId: String? = null
) : Serializable {
    /** The city as a chosen city, without a place in it. */
    fun buildSelectedCity() = CitySelectBean(id, label, areaCode = areaCode, provinceId = provinceId)
}
