package com.eldetia.common.entity.study

/**
 * 学科下的一个侧栏分类
 */
data class Sidebar(
    val id: String,
    val name: String
)
