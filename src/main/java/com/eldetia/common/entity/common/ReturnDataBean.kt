package com.eldetia.common.entity.common

import com.google.gson.annotations.SerializedName

/**
 * The WeChat pay credential of a charge.
 */
data class ReturnDataBean(
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    @SerializedName("package")
    val packageX: String? = null,
    val sign: String? = null
)
