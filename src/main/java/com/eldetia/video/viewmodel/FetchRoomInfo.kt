/*
 * Loads room info from the view model's repository and never lets an error escape.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.RoomInfo
import kotlin.coroutines.cancellation.CancellationException

/**
 * 获取房间信息
 */
suspend fun NewSmallClassLiveViewModel.fetchRoomInfo(): BaseEntity<RoomInfo>? {
    return try {
        repo.getRoomInfo()
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        t.printStackTrace()
        // Null means the request threw.
        null
    }
}
