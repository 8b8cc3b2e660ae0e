/*
 * Turns the version name into a compact code by padding the minor and patch parts to two digits.
 */
@file:JvmName("HeaderInterceptorKt")

package com.eldetia.common.network

fun getDeviceCode() = try {
    val versionName = "9.30.6"
    val versions = versionName.split(".")
    val version2 = versions[1].toInt()
    // For "9.30.6": 30 stays "30", 6 becomes "06", giving "93006"; a parse failure returns the
    // fixed fallback.
    val version2_2 = if (version2 < 10) "0$version2" else version2
    val version3 = versions[2].toInt()
    val version3_2 = if (version3 < 10) "0$version3" else version3
    "${versions[0]}${version2_2}$version3_2"
} catch (e: Throwable) {
    "93060"
}
