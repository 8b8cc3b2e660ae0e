/*
 * Pairs an id with an icon string, each bound to its JSON key.
 */
package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName

data class ActIconData(

    @SerializedName("id")
    val id: String,

    @SerializedName("icon")
    val icon: String
)
