/*
 * Gson-mapped update record with two URLs and an is_incr integer, each of which may be null.
 */
package com.eldetia.common.entity.common

import com.google.gson.annotations.SerializedName

data class AIUpdateInfo(
    @SerializedName("full_url")
    val full_url: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("is_incr")
    val isIncr: Int?,
)
