package com.eldetia.libvideo.entity

/**
 * 举手
 * @property status 1 开始举手，其它为结束
 * @property handUpNumber 已举手人数
 * @property releaseId 本次举手的ID
 * @property mode 举手方式：语音或视频
 * @property handUpStatus 我的举手状态：1 已举手，-1 不能举手
 * @property speakStatus 1: 我在发言
 */
data class HandUpData(
    val status: Int = 0,
    val handUpNumber: Int = 0,
    val releaseId: String? = null,
    val mode: Int = MODE_HAND_UP_VIDEO,
    val handUpStatus: Int = 0,
    val speakStatus: Int = 0
) {
    companion object {
        const val MODE_HAND_UP_AUDIO = 1
        const val MODE_HAND_UP_VIDEO = 2
    }
}
