/*
 * Describes an activity as Gson reads it from JSON: tag names, tag ids, optional tag icons, a
 * price string, a validity flag, optional reapply and renewal details and a renewal type.
 */
package com.eldetia.common.entity.user

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.eldetia.common.entity.typeadapter.StringToBooleanTypeAdapter

/**
 * isValid is decoded through StringToBooleanTypeAdapter instead of Gson's default handling, and is
 * the only var here, so it can change after parsing.
 */
data class ActivityInfo(
    @SerializedName("activity_tags")
    val activityTags: List<String>,

    @SerializedName("activity_tags_id")
    val activityTagsId: List<Int>,

    @SerializedName("activity_tags_id_icon")
    val activityTagsIdIcon: List<ActIconData>?,

    @SerializedName("price")
    val price: String,

    @SerializedName("is_valid")
    @JsonAdapter(StringToBooleanTypeAdapter::class)
    var isValid: Boolean,

    @SerializedName("reapply")
    val reapply: Reapply?,

    @SerializedName("renewal_reapply")
    val renewal: Reapply?,

    @SerializedName("renewal_reapply_type")
    val renewalReapplyType: Int
) {
    /**
     * Tag codes are strings, matching the element type of activityTags rather than the Int ids.
     */
    companion object {
        const val ACT_TAG_JUMP = "5"
        const val ACT_TAG_COMBINE = "6"
        const val ACT_TAG_EXPEND_SUBJECT = "16"
    }
}
