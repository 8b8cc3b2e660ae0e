package com.eldetia.common.entity.common

/**
 * 筛选项（如热门城市）；isSelected 为当前选中
 */
data class FilterBean(
    val id: String? = null,
    val title: String = "",
    val area_code: String? = null,
    val province_id: String? = null,
    var isSelected: Boolean = false
)
