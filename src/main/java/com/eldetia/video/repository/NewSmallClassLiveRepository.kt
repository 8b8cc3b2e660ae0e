/*
 * Passes each call for the new small-class live room (room info, classroom status, student list,
 * current student and hand-up) straight to videoApi and returns its BaseEntity unchanged. It holds
 * no state, so the calls can be made in any order.
 */
package com.eldetia.video.repository

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.ClassRoomStatus
import com.eldetia.libvideo.entity.RoomInfo
import com.eldetia.libvideo.entity.RoomUser
import com.eldetia.libvideo.entity.RoomUserData
import com.eldetia.libvideo.entity.SmallClassHandUp

/**
 * 新小班直播Repository：房间信息、课堂状态、学生和当前学生
 */
class NewSmallClassLiveRepository {
    suspend fun getRoomInfo(): BaseEntity<RoomInfo> = videoApi.getRoomInfo()

    suspend fun getRoomStatus(): BaseEntity<ClassRoomStatus> = videoApi.getRoomStatus()

    suspend fun getRoomStudents(): BaseEntity<List<RoomUserData>> = videoApi.getRoomStudents()

    suspend fun getRoomUser(): BaseEntity<RoomUser> = videoApi.getRoomUser()

    /**
     * Uses the same smallClassHandUp endpoint as SmallClassLiveRepository.handUp.
     */
    suspend fun handUp(): BaseEntity<SmallClassHandUp> = videoApi.smallClassHandUp()
}
