package com.eldetia.common.router

import com.eldetia.common.constants.RouterPath.PathUser

/** The user module's screens that the settings page opens, by their RouterPath paths. */
object RoutePathUser {
    const val ACTIVITY_ACCOUNT_SAFET = PathUser.ACCOUNT_AND_SAFE
    const val ACTIVITY_NOTIFY_SETTING = PathUser.NOTIFY_SETTING
    const val ACTIVITY_GET_ADDRESS = PathUser.ADDRESS_LIST
    const val ACTIVITY_ABOUT_US = PathUser.ABOUT_US
}
