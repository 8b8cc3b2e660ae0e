package com.eldetia.common.entity.study

import com.google.gson.annotations.SerializedName

/**
 * 一个课程类型筛选项
 */
data class CourseType(
    val name: String,
    @SerializedName("val")
    val valX: String?
)
