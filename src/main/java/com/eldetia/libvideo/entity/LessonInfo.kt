package com.eldetia.libvideo.entity

import com.eldetia.libvideo.constants.VideoState

/**
 * 课节（直播间）信息
 * @property name 课节名称
 * @property roomNum 直播间号
 * @property liveStatus 直播状态：3 回放生成中，4 已生成回放
 * @property outSide 是否在课程外（不是直播也不是回放，流程问题无法播放）
 * @property outSideReason 在课程外的原因
 * @property isFirstEnterLive 是否第一次进入直播间
 * @property isOldLiveRoom 是否是老直播间
 * @property integral 积分
 * @property flowerNum 花朵数量
 * @property restTime 课间休息剩余时间（秒）
 * @property onlyTeacherChat 是否只能和老师聊天
 * @property signStatus 签到状态："1" 已签到，"-1" 不能签到
 * @property isShiftAudition 是否是体验课："1" 是
 * @property shutUpType 禁言：1、2 全员禁言，3 禁言自己
 * @property classDatetime 上课时间
 * @property liveCountdown 距离开播的秒数
 * @property roomTeacherMajor 主讲老师
 * @property roomTeacherAssistant 辅导老师
 * @property nowTime 服务器的当前时间（秒）
 */
data class LessonInfo(
    val name: String = "",
    val roomNum: String = "",
    val liveStatus: Int = 0,
    val outSide: Boolean = false,
    val outSideReason: String = "",
    val isFirstEnterLive: Boolean = false,
    val isOldLiveRoom: Boolean = false,
    val integral: String? = null,
    val flowerNum: String = "0",
    val restTime: Long = 0,
    val onlyTeacherChat: Boolean = false,
    val signStatus: String = "",
    val isShiftAudition: String = "",
    val shutUpType: Int = 0,
    val classDatetime: String = "",
    val liveCountdown: Int = 0,
    val roomTeacherMajor: RoomTeacher? = null,
    val roomTeacherAssistant: RoomTeacher? = null,
    val nowTime: Long = 0
) {
    /**
     * 小班课的播放状态：未开始（liveStatus 0）、上课中（1）、已结束（其他）
     */
    val videoStatusInSmallClass: Int
        get() = when (liveStatus) {
            0 -> VideoState.UN_START
            1 -> VideoState.PLAYING
            else -> VideoState.END
        }
}

/**
 * 直播间的老师
 * @property teachMode 授课方式：1 为老师出镜授课
 */
data class RoomTeacher(
    val teachMode: Int = 0
)
