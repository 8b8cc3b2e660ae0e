package com.eldetia.libvideo.entity

/**
 * PK中的一个战队
 * @property teamId 战队ID
 * @property teamName 战队名称
 * @property teamImage 战队头像
 * @property score 得分
 */
data class TeamData(
    val teamId: String = "",
    val teamName: String = "",
    val teamImage: String = "",
    val score: Int = 0
)
