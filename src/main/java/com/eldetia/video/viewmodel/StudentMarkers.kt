/*
 * Fetches the markers through repo.getMarks and returns the response. On failure it posts codes
 * 401 and 501999 to msgEvent, toasts the message of any other error, and yields null.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.ImportantMarker
import com.eldetia.mvvmarch.event.Message
import com.eldetia.mvvmarch.network.ExceptionHandle

/**
 * Description: 获取标注
 *
 */
val studentMarkers: suspend MarkerChildViewModel.() -> BaseEntity<List<ImportantMarker>>? = {
    try {
        repo.getMarks()
    } catch (error: Throwable) {
        error.printStackTrace()
        val exception = ExceptionHandle.handleException(error)
        when (exception.code) {
            401, 501999 -> {
                defUI.msgEvent.postValue(
                    Message(
                        exception.code
                    )
                )
            }
            else -> defUI.toastEvent.postValue(exception.errMsg)
        }
        // Null is the catch block's value, so callers cannot tell one failure from another.
        null
    }
}
