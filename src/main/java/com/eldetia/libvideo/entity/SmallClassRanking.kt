package com.eldetia.libvideo.entity

/**
 * 小班排名
 * @property teamRanking 战队排名
 * @property classRanking 全班学生排名
 */
data class SmallClassRanking(
    val teamRanking: List<SmallClassRankingData> = emptyList(),
    val classRanking: List<SmallClassRankingData>? = null
)
