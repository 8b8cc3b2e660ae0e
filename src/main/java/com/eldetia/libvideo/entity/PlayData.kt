package com.eldetia.libvideo.entity

/**
 * 课节的播放数据
 * @property videoPlayInfo 各教学阶段的视频（回放/录播）
 * @property websocket 直播的长连接信息
 * @property rtcInfo 小班课的实时音视频房间信息
 */
data class PlayData(
    val videoPlayInfo: List<VideoPlayInfo> = emptyList(),
    val websocket: Websocket? = null,
    val rtcInfo: TRTCInfo? = null
) {
    /**
     * 要先播的视频：指定教学阶段的视频，没有时为第一个
     * @param teachingStage 教学阶段
     */
    fun getLastWatchVideo(teachingStage: Int): VideoPlayInfo =
        videoPlayInfo.find { it.teachingStage == teachingStage } ?: videoPlayInfo.first()
}
