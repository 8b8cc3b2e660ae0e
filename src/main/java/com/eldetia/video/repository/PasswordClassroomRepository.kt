package com.eldetia.video.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.InvitationLiveListResponse
import com.eldetia.libvideo.entity.JoinRoomByPassword
import com.eldetia.libvideo.entity.PasswordClassroom

/**
 * 密码进班Repository
 *
 */
class PasswordClassroomRepository : BaseRepository() {

    /**
     * 使用密码加入直播间
     */
    suspend fun joinRoomByPassword(invitationCode: String): BaseEntity<JoinRoomByPassword> =
        videoApi.joinRoomByPassword(invitationCode)

    /**
     * 根据口令获取直播间信息
     */
    suspend fun getInviteInfo(invitationCode: String): BaseEntity<PasswordClassroom> =
        videoApi.getInvitationInfo(invitationCode)

    /**
     * 获取暗码加入的班级
     */
    suspend fun getInvitationLiveList(): BaseEntity<InvitationLiveListResponse> =
        videoApi.getInvitationLiveList()

}
