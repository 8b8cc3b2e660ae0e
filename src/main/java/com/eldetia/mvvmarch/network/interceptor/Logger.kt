/*
 * Defines a logging sink whose parameters all default, to level Platform.INFO with no tag or
 * message; DEFAULT forwards only message and level to OkHttp's Platform.
 */
package com.eldetia.mvvmarch.network.interceptor

import okhttp3.internal.platform.Platform

interface Logger {
    fun log(
        level: Int = Platform.INFO,
        tag: String? = null,
        msg: String? = null
    )

    companion object { /** A [Logger] defaults output appropriate for the current platform. */
        val DEFAULT: Logger = object : Logger {
            override fun log(
                level: Int,
                tag: String?,
                msg: String?
            ) {
                // The tag is ignored, and a null message is passed on through toString().
                Platform.get().log(msg.toString(), level, null)
            }
        }
    }
}
