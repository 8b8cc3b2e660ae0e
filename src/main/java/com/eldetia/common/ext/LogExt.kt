/*
 * Wraps android.util.Log under one fixed tag, taking the message from a lambda, and adds a filter
 * for http header values.
 */
package com.eldetia.common.ext

import android.util.Log

private const val TAG = "xthk"

fun logi(message: () -> String) {
    Log.i(TAG, message())
}

fun logd(message: () -> String) {
    Log.d(TAG, message())
}

fun loge(message: () -> Any?) {
    val value = message()
    // A Throwable is logged with its message and stack trace; anything else, null included, is
    // logged as its string.
    if (value is Throwable) Log.e(TAG, value.message, value) else Log.e(TAG, value.toString())
}

fun logE(tag: String, message: Any?) {
    Log.e(tag, message.toString())
}

/**
 * Keeps only the characters that an http header value may hold.
 */
fun String.stringFilterHeadersValue(): String = filter { it == '\t' || it in ' '..'~' }

fun logI(tag: String, message: Any?) {
    Log.i(tag, message.toString())
}
