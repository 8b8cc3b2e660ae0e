/*
 * Fetches lesson info from the view model's repository, returning null on failure after posting
 * the handled error code to the UI.
 */
package com.eldetia.libvideo.base

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.LessonInfo
import com.eldetia.mvvmarch.event.Message
import com.eldetia.mvvmarch.network.ExceptionHandle
import kotlin.coroutines.cancellation.CancellationException

internal class LessonInfoRequest(private val viewModel: BaseVideoViewModel) {
    suspend fun fetch(): BaseEntity<LessonInfo>? {
        return try {
            viewModel.baseVideoRepo.getLessonInfo()
        } catch (e: CancellationException) {
            // Must come before the Throwable catch, or cancelling the coroutine would be swallowed
            // as an ordinary error.
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
            val error = ExceptionHandle.handleException(e)
            // Report the failure code to the UI
            viewModel.defUI.msgEvent.postValue(Message(error.code))
            null
        }
    }
}
