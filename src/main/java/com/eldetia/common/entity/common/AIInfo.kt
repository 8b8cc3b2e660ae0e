/*
 * Holds the AI assistant settings that Gson parses from JSON. The two entrance flags and the tips
 * flag arrive as strings, and their field-level type adapters turn them into an Int and a Boolean.
 * All other fields are kept as plain strings.
 */
package com.eldetia.common.entity.common

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.eldetia.common.entity.typeadapter.StringToBooleanTypeAdapter
import com.eldetia.common.entity.typeadapter.StringToIntTypeAdapter

/**
 * isShowNew is read from the show_entrance_tips key, not from a key that matches its own name.
 */
data class AIInfo(
    @SerializedName("show_entrance")
    @JsonAdapter(StringToIntTypeAdapter::class)
    val showEntrance: Int,
    @SerializedName("show_dr_tian")
    @JsonAdapter(StringToIntTypeAdapter::class)
    val showDrTian: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("check_in_url")
    val checkInUrl: String,
    @SerializedName("introduction")
    val introduction: String,
    @SerializedName("welcome")
    val welcome: String,
    @SerializedName("typing")
    val typing: String,
    @SerializedName("show_entrance_tips")
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    val isShowNew:Boolean,
    @SerializedName("status")
    val status: String
)
