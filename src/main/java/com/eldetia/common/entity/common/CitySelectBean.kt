package com.eldetia.common.entity.common

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A city as the user picked it or as the phone's location gave it, with that place's coordinates
 * and address.
 */
data class CitySelectBean(
    val id: String,
    val name: String,
    val lng: String = "",
    val lat: String = "",
    val address: String = "",
    @SerializedName("area_code")
    val areaCode: String? = null,
    @SerializedName("province_id")
    val provinceId: String? = null
) : Serializable
