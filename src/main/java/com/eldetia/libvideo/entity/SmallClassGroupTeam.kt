package com.eldetia.libvideo.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 小班课的一个战队
 * @property teamId 战队ID
 * @property teamName 战队名称
 * @property teamImage 战队图标
 * @property users 战队里的学生
 */
@Parcelize
data class SmallClassGroupTeam(
    val teamId: String = "",
    val teamName: String = "",
    val teamImage: String? = "",
    val users: List<SmallClassGroupUser> = emptyList()
) : Parcelable
