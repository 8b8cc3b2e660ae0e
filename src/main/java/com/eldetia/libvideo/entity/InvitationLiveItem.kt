package com.eldetia.libvideo.entity

import com.google.gson.annotations.SerializedName

/**
 * 邀请直播信息项
 * @property id 直播记录ID
 * @property liveRoomNum 直播房间编号
 * @property liveRoomName 直播房间名称
 * @property liveTime 直播时间
 * @property liveStatus 直播状态
 * @property liveStatusLabel 直播状态描述
 * @property teacherName 老师名称
 * @property teacherAvatar 老师头像地址
 * @property status 状态
 * @property statusLabel 状态描述
 */
data class InvitationLiveItem(
    @SerializedName("id") val id: Long,
    @SerializedName("live_room_num") val liveRoomNum: String,
    @SerializedName("live_room_name") val liveRoomName: String,
    @SerializedName("live_time") val liveTime: String,
    @SerializedName("live_status") val liveStatus: Int,
    @SerializedName("live_status_label") val liveStatusLabel: String,
    @SerializedName("teacher_name") val teacherName: String,
    @SerializedName("teacher_avatar") val teacherAvatar: String,
    @SerializedName("status") val status: Int,
    @SerializedName("status_label") val statusLabel: String
)
