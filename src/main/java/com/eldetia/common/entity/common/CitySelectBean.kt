package com.eldetia.common.entity.common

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
    val address: String = ""
) : Serializable
