/*
 * Fetches play data from the view model's repository; any thrown error is only printed and turned
 * into a null result, with nothing posted to the UI.
 */
package com.eldetia.libvideo.base

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.PlayData

internal class PlayDataRequest(private val viewModel: BaseVideoViewModel) {
    suspend fun fetch(): BaseEntity<PlayData>? {
        return try {
            viewModel.baseVideoRepo.getPlayData()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
