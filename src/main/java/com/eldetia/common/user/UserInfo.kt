/*
 * Serializable record of a user that User keeps in memory and prefs; flags are "1" strings, and
 * only the token, baby, password flag and preCon change.
 */
package com.eldetia.common.user

import com.eldetia.common.entity.common.UserProperty

import java.io.Serializable

data class UserInfo(
    val id: String,
    val status: String,
    val login_count: String,
    val register_time: String,
    val mobile: String,
    val app_name: String,
    val register_ip: String,
    val last_login_ip: String,

    val last_login_time: String,
    val created_at: String,
    val deleted_at: String,
    var access_token: String,
    var default_baby: BabyInfo?,
    val is_new: String,
    var have_password: String,
    var preCon: UserProperty? = null,
    val user_key: String//用户统计标识
) : Serializable {

    /**
     * Only the exact string "1" counts; every other value, null-free, reads as false.
     */
    fun isNew(): Boolean = is_new == "1"

    fun isHavePassword(): Boolean = have_password == "1"
}
