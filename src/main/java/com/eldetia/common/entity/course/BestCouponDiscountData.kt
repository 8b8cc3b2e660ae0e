/*
 * One discount activity entry that Gson maps from snake_case JSON keys. Every field, including fee
 * and both group counts, stays a String, so any arithmetic on them needs a conversion first.
 */
package com.eldetia.common.entity.course

import com.google.gson.annotations.SerializedName

data class BestCouponDiscountData(
        @SerializedName("activity_student_id")
        val activityStudentId: String,
        @SerializedName("activity_id")
        val activityId: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("label")
        val label: String,
        @SerializedName("fee")
        val fee: String,
        @SerializedName("full_group_num")
        val fullGroupNum: String,
        @SerializedName("send_group_num")
        val sendGroupNum: String,
)
