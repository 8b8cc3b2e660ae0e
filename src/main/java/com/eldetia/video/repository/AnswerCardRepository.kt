package com.eldetia.video.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.AnswerSheet

/**
 * 答题卡Repository
 */
class AnswerCardRepository : BaseRepository() {

    /**
     * 提交答题卡
     * @param answer 答案的JSON
     */
    suspend fun answerSheet(isLive: Boolean, answerSheetId: String, answer: String): BaseEntity<AnswerSheet> =
        videoApi.submitAnswerSheet(if (isLive) 1 else 0, answerSheetId, answer)

    /**
     * 上报答题卡已加载
     */
    suspend fun answerLoadComplete(answerSheetId: String): BaseEntity<Any> =
        videoApi.answerLoadComplete(answerSheetId)
}
