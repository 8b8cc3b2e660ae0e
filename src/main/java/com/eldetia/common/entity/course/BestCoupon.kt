/*
 * Gson-mapped pair of lists: order coupons and discount groups, each group keyed by shop_sn.
 */
package com.eldetia.common.entity.course

import com.google.gson.annotations.SerializedName

data class BestCoupon(
        @SerializedName("coupon_list")
        val couponList: List<OrderCoupon>,
        @SerializedName("discount_list")
        val discountList: List<BestCouponDiscount>
)
