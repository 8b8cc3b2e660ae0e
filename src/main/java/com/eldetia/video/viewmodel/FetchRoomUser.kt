/*
 * Loads the room user from the repository and reports any failure as null.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.RoomUser

/**
 * 获取用户信息
 */
private suspend fun NewSmallClassLiveViewModel.fetchRoomUser(): BaseEntity<RoomUser>? {
    return try {
        repo.getRoomUser()
    } catch (t: Throwable) {
        // The trace goes only to standard error.
        t.printStackTrace()
        null
    }
}
