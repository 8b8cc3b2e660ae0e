/*
 * Repository for the large live class. Each method is a suspend call that passes straight to
 * videoApi and returns its BaseEntity without handling it. Boolean arguments become 1 or 0 flags,
 * and the two chat-list methods differ only in the flag they send.
 */
package com.eldetia.video.repository

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.base.BaseVideoRepository
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.BigClassRoomStatus
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteStyle
import com.eldetia.libvideo.entity.PkInfoData
import com.eldetia.libvideo.entity.PkResult
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.SendChatResult
import com.eldetia.libvideo.entity.WebEventData

/**
 * 大班直播Repository：课堂的公共接口，加上房间状态、聊天、举手、上麦和上报
 */
class BigClassLiveRepository : BaseVideoRepository() {

    /**
     * Passes the videoApi result back unchanged, as every method here does.
     */
    suspend fun getRoomStatus(): BaseEntity<BigClassRoomStatus> = videoApi.getBigClassRoomStatus()

    /**
     * Sends msg as given. The result body may be null.
     */
    suspend fun sendChat(msg: String): BaseEntity<SendChatResult?> = videoApi.sendBigClassChat(msg)

    /**
     * 本节课的聊天记录
     */
    suspend fun getChatMessageList(): BaseEntity<List<ReceiveData>?> = videoApi.getBigClassChatList(0)

    /**
     * 本节课老师的聊天记录
     */
    suspend fun getTeacherChatMessageList(): BaseEntity<List<ReceiveData>?> = videoApi.getBigClassChatList(1)

    /**
     * handUp and cancelHandUp both take the releaseId of the same hand-up event.
     */
    suspend fun handUp(releaseId: String): BaseEntity<Any> = videoApi.bigClassHandUp(releaseId)

    suspend fun cancelHandUp(releaseId: String): BaseEntity<Any> = videoApi.bigClassCancelHandUp(releaseId)

    /**
     * Acceptance is sent as 1 and refusal as 0. reason and reasonType are passed through
     * unchanged.
     */
    suspend fun responseInvite(inviteId: String, isAccept: Boolean, reason: String, reasonType: Int): BaseEntity<Any> =
        videoApi.responseInvite(inviteId, if (isAccept) 1 else 0, reason, reasonType)

    /**
     * The quality string is reported as given.
     */
    suspend fun reportStreamQuality(quality: String): BaseEntity<Any> = videoApi.reportStreamQuality(quality)

    /**
     * Each boolean becomes a flag. Example: a camera but no microphone sends 1 and 0.
     */
    suspend fun reportPatrolDeviceInfo(device: String, isHaveCamera: Boolean, isHaveAudio: Boolean): BaseEntity<Any> =
        videoApi.reportPatrolDeviceInfo(device, if (isHaveCamera) 1 else 0, if (isHaveAudio) 1 else 0)

    /**
     * The status integer is sent unchanged. The body may be null.
     */
    suspend fun reportPrivateChat(status: Int): BaseEntity<Any?> = videoApi.reportPrivateChat(status)

    /**
     * Vote statistics come back as ReplayEventData, the same type getGroupDebateInfo returns.
     */
    suspend fun getVoteStatistic(voteId: String): BaseEntity<ReplayEventData> = videoApi.getVoteStatistic(voteId)

    suspend fun getGroupDebateInfo(): BaseEntity<ReplayEventData> = videoApi.getGroupDebateInfo()

    /**
     * The integral for the given debate comes back as an Int body.
     */
    suspend fun getGroupDebateIntegral(debateReleaseId: String): BaseEntity<Int> =
        videoApi.getGroupDebateIntegral(debateReleaseId)

    /**
     * Takes the releaseId of the mic event.
     */
    suspend fun robMic(releaseId: String): BaseEntity<Any> = videoApi.robMic(releaseId)

    suspend fun getExercise(): BaseEntity<WebEventData> = videoApi.getExercise()

    /**
     * The body is a plain Int status.
     */
    suspend fun getTrtcStatus(): BaseEntity<Int> = videoApi.getTrtcStatus()

    /**
     * Returns the list of answer card and vote styles.
     */
    suspend fun getNewStyles(): BaseEntity<List<NewAnswerCardAndVoteStyle>> = videoApi.getNewStyles()

    /**
     * getPkInfo and getPkResult take no arguments, and the server decides which PK they refer to.
     */
    suspend fun getPkInfo(): BaseEntity<PkInfoData> = videoApi.getPkInfo()

    suspend fun getPkResult(): BaseEntity<PkResult> = videoApi.getPkResult()

    /**
     * Both values are passed as strings and select the PK event whose result comes back.
     */
    suspend fun getPKEventResult(eventType: String, eventObjectId: String): BaseEntity<PkResult> =
        videoApi.getPKEventResult(eventType, eventObjectId)
}
