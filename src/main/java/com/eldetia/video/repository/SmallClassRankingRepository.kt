package com.eldetia.video.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.SmallClassRanking

/**
 * 小班排名Repository
 */
class SmallClassRankingRepository : BaseRepository() {

    /**
     * 获取战队排名和全班学生排名
     */
    suspend fun getSmallClassRanking(): BaseEntity<SmallClassRanking> = videoApi.getSmallClassRanking()
}
