package com.eldetia.common.ext

import android.content.Context
import com.eldetia.common.BaseApp
import com.eldetia.common.BuildConfig

/**
 * The backend's base URL: the one chosen in DebugToolActivity (the "host" preferences' spHost),
 * else BuildConfig.HOST.
 */
val host: String
    get() = BaseApp.CONTEXT.getSharedPreferences("host", Context.MODE_PRIVATE)
        .getString("spHost", null).takeUnless { it.isNullOrEmpty() } ?: BuildConfig.HOST
