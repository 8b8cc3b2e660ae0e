/*
 * Loads classroom status from the view model's repository and never lets an error escape.
 */
package com.eldetia.video.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.entity.ClassRoomStatus

/**
 * 获取课堂信息
 */
private suspend fun NewSmallClassLiveViewModel.fetchRoomStatus(): BaseEntity<ClassRoomStatus>? {
    return try {
        repo.getRoomStatus()
    } catch (t: Throwable) {
        t.printStackTrace()
        // Any Throwable, cancellation included, ends here as null.
        null
    }
}
