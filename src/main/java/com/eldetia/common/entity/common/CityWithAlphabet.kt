package com.eldetia.common.entity.common

/**
 * 城市列表中的一组：首字母与以它开头的城市
 */
data class CityWithAlphabet(
    val alphabet: String,
    val cities: List<CitySelectBean>
)
