package com.eldetia.libvideo.entity

/**
 * 小班课分组
 * @property teams 所有战队
 * @property myTeamId 我的战队ID
 * @property myTeamRank 我的战队排名
 * @property isFirst 是否第一次分组（第一次时弹出分组结果）
 * @property studentNum 班级学生人数
 */
data class SmallClassGroup(
    val teams: List<SmallClassGroupTeam> = emptyList(),
    val myTeamId: String = "",
    val myTeamRank: String = "",
    val isFirst: Boolean = false,
    val studentNum: String? = null
) {
    /** 我的战队，不在任何战队时为空 */
    val myTeam: SmallClassGroupTeam?
        get() = teams.firstOrNull { it.teamId == myTeamId }
}
