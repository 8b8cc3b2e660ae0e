package com.eldetia.common.entity.common

/**
 * 筛选项（如热门城市、分类页的筛选）；isSelected 为当前选中，type 为所属筛选，selectedTitle 为选中后筛选栏显示的文字
 */
data class FilterBean(
    val id: String? = null,
    val title: String = "",
    val area_code: String? = null,
    val province_id: String? = null,
    var isSelected: Boolean = false,
    val schools: List<FilterBean>? = null,
    val type: Int = 0,
    val selectedTitle: String = ""
)
