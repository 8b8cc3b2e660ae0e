package com.eldetia.common.entity.study

import com.google.gson.annotations.SerializedName

/**
 * 一个学科筛选项；sidebar 是思维与素养课的侧栏分类
 */
data class Subject(
    val name: String,
    @SerializedName("val")
    val valX: String?,
    val sidebar: List<Sidebar>?
)
