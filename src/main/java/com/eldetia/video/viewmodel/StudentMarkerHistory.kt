/*
 * Suspending extension on MarkerChildViewModel that loads the mark history for
 * LessonConstant.roomId. It sends a request only when isFirst is true and otherwise returns null.
 * On any error it posts codes 401 and 501999 to defUI.msgEvent as a Message, toasts the message of
 * any other error, and returns null.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.HistoryMark
import com.eldetia.mvvmarch.event.Message
import com.eldetia.mvvmarch.network.ExceptionHandle

/**
 * Description: 获取标注历史
 *
 */
val studentMarkerHistory: suspend MarkerChildViewModel.(isFirst: Boolean) -> BaseEntity<HistoryMark>? =
    { isFirst ->
        var ret: BaseEntity<HistoryMark>? = null
        try {
            if (isFirst) {
                // If roomId is null, the !! throws. The catch below handles that exception like a
                // request failure.
                ret = repo.getHistoryMark(LessonConstant.roomId!!)
            }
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
        }
        ret
    }
