package com.eldetia.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson with the app's settings: toJson may keep null fields.
 */
object GsonUtil {
    private val gson = Gson()

    fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun toJson(src: Any?, serializeNulls: Boolean): String =
        if (serializeNulls) GsonBuilder().serializeNulls().create().toJson(src) else gson.toJson(src)
}
