package com.eldetia.common.ext

import android.content.Context
import android.content.SharedPreferences
import com.eldetia.common.BaseApp
import com.eldetia.common.user.UserPrefs

/**
 * The app's key-value store, BaseApp.PREFS.
 */
val prefs: UserPrefs
    get() = BaseApp.PREFS

@JvmName("prefsStore")
fun getPrefs(): UserPrefs = BaseApp.PREFS

/**
 * The SharedPreferences that the app kept before its values moved to MMKV.
 */
fun Context.sharedPreferences(): SharedPreferences = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)
