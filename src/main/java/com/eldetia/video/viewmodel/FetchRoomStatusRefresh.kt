/*
 * Requests classroom status from the view model's repository and yields null instead of throwing.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.ClassRoomStatus

/**
 * 获取课堂信息
 */
private suspend fun NewSmallClassLiveViewModel.fetchRoomStatus(): BaseEntity<ClassRoomStatus>? {
    // The try is an expression, so its value is returned.
    return try {
        repo.getRoomStatus()
    } catch (t: Throwable) {
        t.printStackTrace()
        null
    }
}
