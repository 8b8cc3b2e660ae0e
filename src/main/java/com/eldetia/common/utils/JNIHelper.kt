package com.eldetia.common.utils

/**
 * Keys that the app keeps in its native library rather than in its code. Without that library
 * there is no key.
 */
object JNIHelper {
    private val loaded = runCatching { System.loadLibrary("xthk-keys") }.isSuccess

    fun getLoginKey(): String = if (loaded) loginKey() else ""

    private external fun loginKey(): String
}
