package com.eldetia.user.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.network.api
import com.eldetia.common.user.UserInfo

/**
 * Sign-in calls: SMS codes, sign-in by code, password or one-tap token, and password reset; each
 * returns the api's BaseEntity unchanged (no data, for a sent code or a reset, is null).
 */
class LoginRepository : BaseRepository() {
    /** type "login" or "reset" */
    suspend fun sendVerCode(phone: String, type: String): BaseEntity<Any?> =
        api.sendSmsCode(phone, type)

    suspend fun loginByVerCode(phone: String, code: String): BaseEntity<UserInfo> =
        api.loginByVerCode(phone, code)

    suspend fun loginByPw(phone: String, password: String): BaseEntity<UserInfo> =
        api.loginByPw(phone, password)

    suspend fun fastLogin(accessToken: String): BaseEntity<UserInfo> =
        api.fastLogin(accessToken)

    suspend fun resetPw(phone: String, code: String, password: String): BaseEntity<Any?> =
        api.resetPw(phone, code, password)
}
