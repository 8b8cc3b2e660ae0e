package com.eldetia.libvideo.entity

/**
 * 小班排名的一行：战队或学生
 * @property teamId 战队ID
 * @property teamName 战队名称
 * @property teamImage 战队图标
 * @property rankingOfTeam 战队排名
 * @property studentName 学生名字（学生排名时）
 * @property integralNum 积分
 * @property studentRanking 战队里学生的排名
 */
data class SmallClassRankingData(
    val teamId: String = "",
    val teamName: String = "",
    val teamImage: String? = "",
    val rankingOfTeam: Int = 0,
    val studentName: String? = "",
    val integralNum: String = "0",
    val studentRanking: List<SmallClassRankingData>? = null
)
