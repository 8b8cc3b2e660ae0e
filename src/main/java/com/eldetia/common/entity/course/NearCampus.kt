package com.eldetia.common.entity.course

/**
 * 附近校区
 */
data class NearCampus(
    val campus_id: String? = null,
    val campus_name: String? = null,
    val title: String? = null,
    val address: String? = null,
    val subStr: String? = null,
    val explain: String? = null,
    val phone: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val is_studying: Int? = null
)
