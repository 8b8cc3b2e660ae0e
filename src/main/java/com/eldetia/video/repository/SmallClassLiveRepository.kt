/*
 * Adds the small-class live calls to those inherited from BaseVideoRepository. Each method
 * forwards to a single videoApi endpoint and returns its BaseEntity as is, and no state is kept.
 * The two chat-history methods share getSmallClassChatList and differ only in the flag: 0 for the
 * whole class and 1 for the teacher's messages.
 */
package com.eldetia.video.repository

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.base.BaseVideoRepository
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.OnlineQuestion
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.SendChatResult
import com.eldetia.libvideo.entity.SmallClassGroup
import com.eldetia.libvideo.entity.SmallClassHandUp
import com.eldetia.libvideo.entity.SmallClassSign
import com.eldetia.libvideo.entity.SmallClassStatus

/**
 * 小班课直播Repository：课堂的公共接口，加上聊天、送花、签到、分组、专注模式、练习、举手和课堂状态
 */
class SmallClassLiveRepository : BaseVideoRepository() {

    /**
     * The data is nullable, so a successful send may carry no SendChatResult.
     */
    suspend fun sendChat(msg: String): BaseEntity<SendChatResult?> = videoApi.sendSmallClassChat(msg)

    suspend fun sendFlower(): BaseEntity<Any> = videoApi.sendSmallClassFlower()

    suspend fun signInSmallClass(): BaseEntity<SmallClassSign> = videoApi.signInSmallClass()

    /**
     * The group comes back as one SmallClassGroup object, not a list.
     */
    suspend fun getSmallClassGroup(): BaseEntity<SmallClassGroup> = videoApi.getSmallClassGroup()

    /**
     * 开关专注模式（在开和关之间切换）
     */
    suspend fun setFocusMode(): BaseEntity<Any> = videoApi.setSmallClassFocusMode()

    /**
     * 进行中的练习或H5课件
     */
    suspend fun getQuestionData(): BaseEntity<OnlineQuestion> = videoApi.getSmallClassQuestion()

    /**
     * Uses the same smallClassHandUp endpoint as NewSmallClassLiveRepository.handUp.
     */
    suspend fun handUp(): BaseEntity<SmallClassHandUp> = videoApi.smallClassHandUp()

    /**
     * 本节课的聊天记录
     */
    suspend fun getChatMessageList(): BaseEntity<List<ReceiveData>?> = videoApi.getSmallClassChatList(0)

    /**
     * 本节课老师的聊天记录
     */
    suspend fun getTeacherChatMessageList(): BaseEntity<List<ReceiveData>?> = videoApi.getSmallClassChatList(1)

    /**
     * Returns SmallClassStatus, a different type from the ClassRoomStatus that the new small-class
     * repository fetches.
     */
    suspend fun getSmallClassStatus(): BaseEntity<SmallClassStatus> = videoApi.getSmallClassStatus()
}
