/*
 * Holds the city a point falls in, and turns it into a city selection.
 */
package com.eldetia.common.entity.user

import com.eldetia.common.entity.common.CitySelectBean

/**
 * 经纬度所在的城市
 */
data class LocationAddress(
    val city_id: String,
    val city_name: String,
    val province: String,
    val address: String,
    val area_code: String? = null,
    val province_id: String? = null
) {
    /**
     * Puts the coordinates after the city name; area_code and province_id may pass as null.
     */
    fun buildCitySelectBean(lng: String, lat: String) = CitySelectBean(city_id, city_name, lng, lat, address, area_code, province_id)
}
