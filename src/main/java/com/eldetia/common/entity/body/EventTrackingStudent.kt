/*
 * Holds the student part of an event report, filled by default from the default baby and the login
 * state.
 */
package com.eldetia.common.entity.body

import com.eldetia.common.ext.getDeviceId
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User

/**
 * Defaults are evaluated on each construction, so an instance reflects user state when built.
 */
data class EventTrackingStudent(
    val id: Int? = User.getDefaultBaby()?.id?.toInt(),
    val user_id: Int? = User.getDefaultBaby()?.user_id?.toInt(),
    val uuid: String? = if (prefs.isAgreePrivacy) getDeviceId() else "", // 用户UUID
    val is_login: Int = if (User.isLogin()) 1 else 0

)
