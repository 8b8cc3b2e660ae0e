/*
 * Requests the room user from the view model's repository and maps any thrown error to null.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.RoomUser

/**
 * 获取用戶信息
 */
private suspend fun NewSmallClassLiveViewModel.fetchRoomUser(): BaseEntity<RoomUser>? {
    return try {
        repo.getRoomUser()
    } catch (t: Throwable) {
        t.printStackTrace()
        null
    }
}
