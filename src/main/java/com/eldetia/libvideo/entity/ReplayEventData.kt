package com.eldetia.libvideo.entity

/**
 * 课堂互动事件（H5课件、练习、答题卡、投票等）的数据
 * @property h5_publish_id H5课件发布ID
 * @property h5Url H5页面地址
 */
data class ReplayEventData(
    val h5_publish_id: String = "",
    val h5Url: String = ""
)
