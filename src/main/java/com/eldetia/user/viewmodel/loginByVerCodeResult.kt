/*
 * Extension on VerCodeViewModel that requests a verification-code login and turns any thrown error
 * into null.
 */
package com.eldetia.user.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.user.UserInfo

// 验证码登录请求，出错时返回 null
suspend fun VerCodeViewModel.loginByVerCodeResult(phone: String, code: String): BaseEntity<UserInfo>? = try {
    loginRepository.loginByVerCode(phone, code)
} catch (e: Throwable) {
    e.printStackTrace()
    null
}
