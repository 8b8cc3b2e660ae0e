/* Stand-in part of Aliyun's phone-number sign-in SDK (see PhoneNumberAuthHelper.kt). */
package com.mobile.auth.gatewayauth.model

data class TokenRet(val code: String? = null, val msg: String? = null, val token: String? = null)
