package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName

/** A help category, or a help article of one (its HTML content only in the article's own answer). */
data class NormalQuestionData(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String = ""
)
