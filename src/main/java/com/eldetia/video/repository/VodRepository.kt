/*
 * Serves replay and recorded-lesson playback on top of BaseVideoRepository: timeline events and
 * their data, chat in one-minute windows, the watch-finished report, lesson lists, and answer-card
 * and vote styles. Every call but one simply forwards to videoApi. getVideoToken is the exception:
 * it asks studyApi for a "record" token for another room and, on success, stores it in
 * User.videoToken, so anything that reads that field afterwards sees the new lesson's token.
 */
package com.eldetia.video.repository

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.common.network.studyApi
import com.eldetia.common.user.User
import com.eldetia.libvideo.base.BaseVideoRepository
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.NewAnswerCardAndVoteStyle
import com.eldetia.libvideo.entity.NormalLessonList
import com.eldetia.libvideo.entity.ReceiveData
import com.eldetia.libvideo.entity.ReplayEventData
import com.eldetia.libvideo.entity.TimeLineData

/**
 * 回放、录播的接口
 */
class VodRepository : BaseVideoRepository() {

    /** 时间线上的互动事件，type 为教学阶段 */
    suspend fun getTimeLineData(type: Int?): BaseEntity<List<TimeLineData>?> = videoApi.getTimeLineData(type)

    /** 一个互动事件的数据 */
    suspend fun getEventData(eventType: String, eventObjectId: String): BaseEntity<ReplayEventData> =
        videoApi.getEventData(eventType, eventObjectId)

    /** 从 second 秒起一分钟的聊天记录 */
    suspend fun getChatData(second: Int): BaseEntity<List<ReceiveData>> = videoApi.getChatData(second)

    /** 看完了 */
    suspend fun finishWatch(): BaseEntity<Any> = videoApi.finishWatch()

    /** 录播课的讲次 */
    suspend fun getLessonList(courseId: String): BaseEntity<NormalLessonList> = videoApi.getLessonList(courseId)

    /** 换到另一讲：取它的 videoToken 并换上 */
    suspend fun getVideoToken(roomId: String): BaseEntity<VideoToken> =
        studyApi.getVideoLiveToken(roomId, "record").also {
            // video_token is read through a null-safe chain, so a response without data leaves
            // token null.
            val token = it.data?.video_token
            // The stored token is replaced only on success with a non-empty value; otherwise the
            // previous lesson's token stays. Because this runs inside also, the response is
            // returned unchanged in both cases.
            if (it.isSuccess() && !token.isNullOrEmpty()) {
                User.videoToken = token
            }
        }

    /** 新版答题卡、投票的样式 */
    suspend fun getNewStyles(): BaseEntity<List<NewAnswerCardAndVoteStyle>> = videoApi.getNewStyles()
}
