package com.eldetia.common.entity.course

/**
 * 首页金刚区：一行主入口与可横滑的二级入口
 */
data class KingKongResponse(
    val mainKingKongList: List<KingKongItem> = arrayListOf(),
    val secondKingKongList: List<KingKongItem> = arrayListOf()
)

/**
 * 金刚区的一个入口
 */
data class KingKongItem(
    val conf_id: String? = null,
    val label: String? = null,
    val icon: String? = null
)
