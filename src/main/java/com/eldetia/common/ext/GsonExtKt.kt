/*
 * Converts objects to and from JSON using the shared BaseApp.GSON instance.
 */
package com.eldetia.common.ext

import com.eldetia.common.BaseApp

fun Any.toJson(): String {
    return BaseApp.GSON.toJson(this)
}

inline fun <reified T> String.toData(): T {

    return BaseApp.GSON.fromJson(this,T::class.java)
}
