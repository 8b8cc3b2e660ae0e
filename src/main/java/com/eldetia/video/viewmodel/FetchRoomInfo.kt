/*
 * Loads room info from the view model's repository and never lets an error escape.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.RoomInfo

/**
 * 获取房间信息
 */
suspend fun NewSmallClassLiveViewModel.fetchRoomInfo(): BaseEntity<RoomInfo>? {
    return try {
        repo.getRoomInfo()
    } catch (t: Throwable) {
        t.printStackTrace()
        // Null means the request threw.
        null
    }
}
