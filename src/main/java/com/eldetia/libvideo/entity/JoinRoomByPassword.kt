package com.eldetia.libvideo.entity

import com.google.gson.annotations.SerializedName

/**
 * 口令进入直播间的结果
 * @property videoToken 进入教室的凭证
 * @property teachType 授课类型：1 大班，2 小班，3 一对一，4 新小班
 * @property watchVideoType 观看类型：1 直播，2 回放
 * @property isExperience 是否体验课
 */
data class JoinRoomByPassword(
    @SerializedName("video_token") val videoToken: String = "",
    @SerializedName("teach_type") val teachType: Int = 0,
    @SerializedName("watch_video_type") val watchVideoType: Int = 0,
    @SerializedName("is_experience") val isExperience: Boolean = false
)
