package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName

/**
 * A feedback topic: a parent tag or one of its child tags.
 */
data class FeedBackTagData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("tag_content")
    val tagContent: String?,
    var isSelected: Boolean = false
)
