/*
 * Gson-mapped pair of an integer status and a url string.
 */
package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName

data class NameAuth(
    @SerializedName("status")
    val status: Int,

    @SerializedName("url")
    val url: String,
)
