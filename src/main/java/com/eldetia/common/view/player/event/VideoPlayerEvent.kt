package com.eldetia.common.view.player.event

import android.graphics.Bitmap

/**
 * Sealed, so a when over these events can be exhaustive without an else branch.
 */
sealed class VideoPlayerEvent {
    /**
     * 报错事件
     */
    object VideoErrorEvent : VideoPlayerEvent()

    /**
     * 准备完成事件
     */
    object VideoPreparedEvent : VideoPlayerEvent()

    /**
     * 视频是否在播放事件
     */
    class VideoPlayerStatusEvent(val isPlaying: Boolean) : VideoPlayerEvent()

    /**
     *视频播放中加载状态 True 或者 False
     */
    class VideoLoadingStatusEvent(val isLoading: Boolean) : VideoPlayerEvent()

    /**
     *视频播放完成
     */
    object VideoPlayerComplationEvent : VideoPlayerEvent()

    /**
     *视频首帧加载完成事件
     */
    object VideoFirstFrameEvent : VideoPlayerEvent()

    /**
     *视频seek完毕事件
     */
    object VideoSeekComplationEvent : VideoPlayerEvent()

    /**
     * 视频播放进度发生改变事件
     * currentPosition 为当前播放进度的时间
     * bufferPosition 视频的缓冲进度
     */
    class VideoProgressChangeEvent(val currentPosition: Int, val bufferPosition: Int) : VideoPlayerEvent()

    /**
     *视频清晰度改变状态，如果是成功，则 result is true ,否则 false
     */
    class VideoQualityChangeStatusEvent(val isSuccess: Boolean) : VideoPlayerEvent()

    /**
     * 视频刷新状态,如果是成功，则 result is true ,否则 false
     */
    class VideoRefreshStatusEvent(val isSuccess: Boolean) : VideoPlayerEvent()

    /**
     * 视频请求超时
     */
    object VideoLoadingTimeOut : VideoPlayerEvent()

    /**
     * 视频清晰度开始切换
     */
    class VideoQualityChangeBegainEvent(val qualityName: String) : VideoPlayerEvent()

    /**
     * 视频倍速改变
     */
    class VideoSpeedChangeEvent(val speed : Float,val isNeedShowHint :Boolean = false) : VideoPlayerEvent()

    /**
     * 视频的 快照
     */
    class VideoSnapShotEvent(val bitmap: Bitmap) : VideoPlayerEvent()


}
