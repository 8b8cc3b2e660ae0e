/*
 * Declares start and stop extension functions on Activity under the JVM class name
 * InitUniServiceKt.
 */
@file:JvmName("InitUniServiceKt")

package com.eldetia.lib_uniapp

import android.app.Activity

fun Activity.startUniService() {
}

fun Activity.stopUniService() {
}
