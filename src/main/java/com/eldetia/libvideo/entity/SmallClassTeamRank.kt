package com.eldetia.libvideo.entity

/**
 * 战队排名变动
 * @property teamId 战队ID
 * @property myTeamRank 该战队的排名
 */
data class SmallClassTeamRank(
    val teamId: String = "",
    val myTeamRank: String = ""
)
