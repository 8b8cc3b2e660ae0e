package com.eldetia.libvideo.entity

/**
 * 战队PK（整场或一个PK事件）的结果
 * @property message 结果说明
 * @property teams 各战队，得分从高到低
 */
data class PkResult(
    val message: String = "",
    val teams: List<TeamData> = emptyList()
)
