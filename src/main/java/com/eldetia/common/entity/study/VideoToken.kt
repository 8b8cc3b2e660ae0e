package com.eldetia.common.entity.study

/**
 * 进入直播间或回放的凭证；teach_type：1 大班，2 小班，3 一对一，4 新小班
 */
data class VideoToken(
    val video_token: String,
    val teach_type: String?
)
