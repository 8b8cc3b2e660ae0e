/*
 * Gathers location, gender, grade, name, area code, preference and optional contact fields for an
 * add request.
 */
package com.eldetia.common.entity.user

/**
 * scene and app_name have fixed defaults that callers may omit.
 */
data class AddBabyRequest(
    val city_id: String,
    val province_id: String,
    val gender: String,
    val grade_id: String,
    val real_name: String,
    val area_code: String,
    val preference: String,
    val school: String? = null,
    val emergency_mobile: String? = null,
    val birthday: String? = null,
    val scene: String = "add",
    val app_name: String = "demoapp-platform-android"
)
