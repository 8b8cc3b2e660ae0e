package com.eldetia.libvideo.utils

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 课堂内分享的数据，传给分享页（/video/share）
 * @property shareUrl 分享的地址
 * @property shareInSystem 分享到的平台名
 */
@Parcelize
data class ShareDataInVideo(
    val shareUrl: String = "",
    val shareInSystem: String = ""
) : Parcelable
