package com.eldetia.video.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.AnswerSheet

/**
 * 小班答题卡Repository
 */
class SmallClassClassCardRepository : BaseRepository() {

    /**
     * 提交答题卡，answer 为所选选项的JSON数组，如 ["A","B"]
     */
    suspend fun answerSheet(isLive: Boolean, answerSheetId: String, answer: String): BaseEntity<AnswerSheet> =
        videoApi.submitAnswerSheet(if (isLive) 1 else 0, answerSheetId, answer)
}
