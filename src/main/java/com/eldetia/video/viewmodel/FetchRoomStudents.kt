/*
 * Fetches the room's student list from the repository and returns null when the call throws.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.RoomUserData
import kotlin.coroutines.cancellation.CancellationException

/**
 * 获取学生信息
 */
suspend fun NewSmallClassLiveViewModel.fetchRoomStudents(): BaseEntity<List<RoomUserData>>? {
    return try {
        repo.getRoomStudents()
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        t.printStackTrace()
        // A null here is not an empty list.
        null
    }
}
