package com.eldetia.libvideo.entity

/**
 * 金榜统计：聊天区里一条内容和发送它的人数
 * @property content 内容（小写）
 * @property count 发送过的人数
 * @property userIds 发送过的人
 */
data class StatisticsData(
    val content: String = "",
    var count: Int = 0,
    val userIds: MutableSet<String> = mutableSetOf()
)
