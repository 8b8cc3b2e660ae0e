package com.eldetia.common.entity.user

/**
 * 经纬度所在的城市
 */
data class LocationAddress(
    val city_id: String,
    val city_name: String,
    val province: String,
    val address: String
)
