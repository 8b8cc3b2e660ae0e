package com.eldetia.libvideo.entity

/**
 * 回放/录播中一个教学阶段的视频
 * @property videoId 视频ID
 * @property teachingStage 教学阶段
 * @property teachingStageBtn 教学阶段的按钮文字
 * @property duration 时长（秒）
 * @property lastWatchSecond 上次看到的位置（秒）
 * @property chatMessageStatus 1: 隐藏聊天消息
 * @property videoStatus "2": 视频暂时不能播放
 * @property playUrl 播放地址
 * @property isMainTeacher 是否是主讲老师的视频（否则是辅导老师的）
 */
data class VideoPlayInfo(
    val videoId: String = "",
    val teachingStage: Int = 1,
    val teachingStageBtn: String = "",
    val duration: Double = 0.0,
    val lastWatchSecond: Int = 0,
    val chatMessageStatus: Int = 0,
    val videoStatus: String = "",
    val playUrl: PlayUrl = PlayUrl(),
    val isMainTeacher: Boolean = true
) {
    /**
     * 第一路mp4地址（投屏用），没有时为null
     */
    val firstUrl: RtmpInfo?
        get() = playUrl.mp4?.firstOrNull()
}

/**
 * 视频的播放地址
 * @property mp4 mp4地址（各清晰度）
 */
data class PlayUrl(
    val mp4: List<RtmpInfo>? = null
)
