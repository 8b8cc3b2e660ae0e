/*
 * Holds countdown settings that Gson parses from JSON; time length and status go through a
 * string-to-int adapter, and the JSON id is mapped to releaseId.
 */
package com.eldetia.libvideo.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.eldetia.common.entity.typeadapter.StringToIntTypeAdapter

data class CountDown(
    @JsonAdapter(StringToIntTypeAdapter::class)
    @SerializedName("time_length") val timeLength: Int,
    @JsonAdapter(StringToIntTypeAdapter::class)
    @SerializedName("status") val status: Int,
    @SerializedName("position_x") val positionX: Float,
    @SerializedName("id") val releaseId: String,
    @SerializedName("position_y") val positionY: Float,
    @SerializedName("scale") val scale: Float,
)
