package com.eldetia.common.entity.study

/**
 * 上课地点
 */
data class Location(
    val lat: String,
    val lng: String,
    val name: String
) : java.io.Serializable
