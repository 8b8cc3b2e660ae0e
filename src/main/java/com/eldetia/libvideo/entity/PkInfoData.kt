package com.eldetia.libvideo.entity

/**
 * 战队PK信息
 * @property isFirst 是否第一次拉取（PK刚开始，弹出开始页）
 * @property myTeamId 我的战队ID
 * @property teams 参加PK的战队
 */
data class PkInfoData(
    val isFirst: Boolean = false,
    val myTeamId: String = "",
    val teams: List<TeamData> = emptyList()
)
