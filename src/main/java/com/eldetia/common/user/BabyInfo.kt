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
    val province_id: String? = null,
    var target_school: String? = null,
    val card_no: String? = null,
    val buy_num: String? = null,
    val isCanChangeGrade: Boolean = false
) : Serializable {
    fun isChosenBaby(): Boolean = is_default == "1"

    /** "北京 五年级", as the header shows the default child's city and grade. */
    val cityAndGradeStr: String get() = "${city_name ?: ""} ${grade_name ?: ""}"

    /** The student card number in groups of four. */
    val formatCart: String get() = (card_no ?: "").chunked(4).joinToString(" ")

    /** The birthday's date, without the time the edit sends. */
    val birthdayStr: String get() = birthday?.take(10) ?: ""
}
