package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName

/** A province (levels 1), city (2) or district (3) of the address picker. */
data class AddressData(
    val id: String = "",
    val name: String = "",
    val levels: Int = 0,
    @SerializedName("area_code") val areaCode: String = ""
)

/** The picked area: its ids, its text (city and district names) and the city's area code. */
data class AddressSelectResult(
    val isLocation: Boolean,
    val provinceId: String,
    val cityId: String,
    val districtId: String?,
    val addressText: String,
    val areaCode: String
)
