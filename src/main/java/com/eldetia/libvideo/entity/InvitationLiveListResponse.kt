package com.eldetia.libvideo.entity

import com.eldetia.common.entity.video.InvitationLiveMeta
import com.google.gson.annotations.SerializedName

/**
 * 邀请直播列表响应
 * @property data 邀请直播列表
 * @property meta 分页元数据信息
 */
data class InvitationLiveListResponse(
    @SerializedName("data") val data: List<InvitationLiveItem>?,
    @SerializedName("meta") val meta: InvitationLiveMeta?
)
