package com.eldetia.libvideo.entity

/**
 * 直播控制消息（结束直播、推流结束、休息等）
 * @property teachingStage 推流结束的教学阶段
 * @property duration 休息时长（秒）
 */
data class LiveControlData(
    val teachingStage: Int = 0,
    val duration: Int = 0
)
