package com.eldetia.video.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.libvideo.constants.videoApi
import com.eldetia.libvideo.entity.RedPacketData

/**
 * 红包Repository
 */
class RedPacketRepository : BaseRepository() {

    /**
     * 打开红包，返回的红包带有抢到的积分
     */
    suspend fun openRedPacket(redPacketId: String): BaseEntity<RedPacketData> = videoApi.openRedPacket(redPacketId)
}
