package com.eldetia.libvideo.entity

/**
 * 大班直播间状态（进入或重连时拉取，用来恢复进行中的事件）
 * @property liveStatus 直播状态，见 VideoState
 * @property videoPlayInfo 老师视频状态
 * @property pullInfo 各路拉流地址
 * @property isReleasedHomework 是否发布了追作业
 * @property photoOnWall 进行中的拍照上墙ID
 */
data class BigClassRoomStatus(
    val liveStatus: Int = 0,
    val videoPlayInfo: RoomVideoPlayInfo = RoomVideoPlayInfo(),
    val pullInfo: List<PullInfo>? = null,
    val isReleasedHomework: Boolean = false,
    val homework: RoomEvent<WebEventData>? = null,
    val newAnswer: ReplayEventData? = null,
    val newVote: ReplayEventData? = null,
    val bulletChat: RoomBulletChat? = null,
    val debater: RoomDebater? = null,
    val redPacket: RedPacketData? = null,
    val h5: RoomEvent<ReplayEventData>? = null,
    val classroomExercise: RoomEvent<ReplayEventData>? = null,
    val answer: ReplayEventData? = null,
    val vote: ReplayEventData? = null,
    val handUp: HandUpData? = null,
    val shutUp: RoomShutUp? = null,
    val onlyTeacher: RoomOnlyTeacher? = null,
    val liveRest: RoomLiveRest? = null,
    val photoOnWall: String? = null
)

/**
 * @property teacherMode 1: 老师出镜
 * @property teachingStage 当前教学阶段
 * @property streamQuality 老师指定的清晰度
 */
data class RoomVideoPlayInfo(
    val teacherMode: Int = 0,
    val teachingStage: Int = 1,
    val streamQuality: String? = null
)

/**
 * 进行中的事件
 * @property eventId 事件ID
 * @property content 事件内容
 */
data class RoomEvent<T>(
    val eventId: String = "",
    val content: T
)

/** @property releaseId 进行中的弹幕ID，0 为没有 */
data class RoomBulletChat(val releaseId: Int = 0)

/** @property status 1: 分组辩论进行中 */
data class RoomDebater(val status: Int = 0)

/**
 * @property eventId 禁言事件ID
 * @property shutUpType 1、2 全员禁言，3 禁言我
 * @property shutUpSecond 禁言我的剩余秒数
 */
data class RoomShutUp(
    val eventId: String = "",
    val shutUpType: Int = 0,
    val shutUpSecond: Int = 0
)

/** @property isOnly 是否只看老师（老师开启） */
data class RoomOnlyTeacher(val isOnly: Boolean = false)

/** @property timeLength 课间休息剩余秒数 */
data class RoomLiveRest(val timeLength: Long = 0)
