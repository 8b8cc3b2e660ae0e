package com.eldetia.common.entity.video

import com.google.gson.annotations.SerializedName

/**
 * 邀请直播列表响应（含分页元信息）
 */
data class InvitationLiveListResponse(
    @SerializedName("data")
    val data: List<InvitationLiveItem>?,
    @SerializedName("meta")
    val meta: InvitationLiveMeta?
)
