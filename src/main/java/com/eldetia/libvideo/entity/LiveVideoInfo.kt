package com.eldetia.libvideo.entity

/**
 * 大班直播推来的视频信息（教学阶段切换、老师开/关摄像头时）
 * @property teachingStage 当前教学阶段
 * @property flowerNum 课堂收到的鲜花数
 * @property teacherMode 1: 老师出镜
 * @property pullInfo 各路拉流地址
 */
data class LiveVideoInfo(
    val teachingStage: Int = 1,
    val flowerNum: String = "0",
    val teacherMode: Int = 0,
    val pullInfo: List<PullInfo> = emptyList()
)

/**
 * 一路直播流
 * @property flv 各清晰度的 flv 地址
 */
data class PullInfo(
    val flv: List<RtmpInfo> = emptyList()
)
