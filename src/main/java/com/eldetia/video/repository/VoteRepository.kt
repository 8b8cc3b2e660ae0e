package com.eldetia.video.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi

/**
 * 投票Repository
 */
class VoteRepository : BaseRepository() {

    /**
     * 提交投票，option 为所选的选项
     */
    suspend fun addVote(voteId: String, option: String): BaseEntity<Any> = videoApi.addVote(voteId, option)
}
