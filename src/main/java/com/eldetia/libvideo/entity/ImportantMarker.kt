package com.eldetia.libvideo.entity

import com.eldetia.common.utils.TimeUtil

/**
 * 课堂里的一个标记（笔记）
 * @property id 标记ID
 * @property content 笔记内容
 * @property videoDuration 标记在视频中的位置（秒，即加标记时上报的 video_point）
 * @property videoImgUrl 标记时的截图
 */
data class ImportantMarker(
    val id: String = "",
    val content: String = "",
    val videoDuration: Long = 0L,
    val videoImgUrl: String = ""
) {
    /** 标记的位置，如 "00:12:05" */
    fun getVideoDurationFormat(): String = TimeUtil.formatTimeInOrder(videoDuration)
}
