package com.eldetia.common.entity.study

import com.google.gson.annotations.SerializedName

/**
 * 一个上课形式筛选项
 */
data class ClassForm(
    val name: String,
    @SerializedName("val")
    val valX: String?
)
