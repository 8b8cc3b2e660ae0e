package com.eldetia.common.entity.study

/**
 * 直播课提醒
 */
data class LiveNoticeResponse(
    val data: ArrayList<LiveNoticeData>
)
