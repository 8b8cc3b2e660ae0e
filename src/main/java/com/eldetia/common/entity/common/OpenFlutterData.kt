package com.eldetia.common.entity.common

import com.google.gson.annotations.SerializedName

/**
 * 打开Flutter页面数据
 */
data class OpenFlutterData(
    @SerializedName(value = "page_name")
    val pageName: String,
    @SerializedName(value = "arguments")
    val arguments: Map<String, Any>?
)
