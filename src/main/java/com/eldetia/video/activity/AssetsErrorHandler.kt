/*
 * Logs a throwable's stack trace and yields null in place of assets data.
 */
package com.eldetia.video.activity

import com.eldetia.libvideo.entity.AssetsData

private object AssetsErrorHandler : (Throwable) -> AssetsData? {
    override fun invoke(it: Throwable): AssetsData? {
        it.printStackTrace()
        return null
    }
}
