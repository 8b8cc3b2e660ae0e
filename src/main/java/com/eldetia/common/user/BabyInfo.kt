package com.eldetia.common.user

import java.io.Serializable

/**
 * 宝贝信息
 */
data class BabyInfo(
    val id: String,
    val user_id: String,
    var real_name: String?,
    var gender: String?,
    var birthday: String?,
    var avatar: String?,
    var grade_id: String?,
    var grade_name: String?,
    var city_id: String?,
    var city_name: String?,
    var school: String?,
    var preference: String?,
    val is_default: String?,
    val access_token: String? = null,
    val province_id: String? = null
) : Serializable {
    fun isChosenBaby(): Boolean = is_default == "1"
}
