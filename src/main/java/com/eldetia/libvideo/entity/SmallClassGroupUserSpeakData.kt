package com.eldetia.libvideo.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 小班学生的发言状态
 * @property mute 是否被静音
 * @property color 画笔颜色（如 #FF0000），为空时没有画笔
 * @property whiteboard 是否可以使用画板
 */
@Parcelize
data class SmallClassGroupUserSpeakData(
    val mute: Boolean = false,
    val color: String? = "",
    val whiteboard: Boolean = false
) : Parcelable
