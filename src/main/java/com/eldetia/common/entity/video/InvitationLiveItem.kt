package com.eldetia.common.entity.video

import com.google.gson.annotations.SerializedName

/**
 * 邀请直播列表单条记录
 */
data class InvitationLiveItem(
    @SerializedName("id")
    val id: Long,
    @SerializedName("live_room_num")
    val liveRoomNum: String,
    @SerializedName("live_room_name")
    val liveRoomName: String,
    @SerializedName("invitation_code")
    val invitationCode: String,
    @SerializedName("live_time")
    val liveTime: String,
    @SerializedName("live_status")
    val liveStatus: Int,
    @SerializedName("live_status_label")
    val liveStatusLabel: String,
    @SerializedName("teacher_name")
    val teacherName: String,
    @SerializedName("teacher_avatar")
    val teacherAvatar: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("status_label")
    val statusLabel: String
)
