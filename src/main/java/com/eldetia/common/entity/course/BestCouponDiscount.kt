/*
 * Groups a list of discount activity entries under one shop_sn value.
 */
package com.eldetia.common.entity.course

import com.google.gson.annotations.SerializedName

data class BestCouponDiscount(
        @SerializedName("shop_sn")
        val shopSn: String,
        @SerializedName("activity")
        val activity: List<BestCouponDiscountData>
)
