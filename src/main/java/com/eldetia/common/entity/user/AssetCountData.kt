package com.eldetia.common.entity.user

/**
 * The user's coupons, points and followed courses, as display texts.
 */
data class AssetCountData(
    val coupon: String? = null,
    val integral: String? = null,
    val follow: String? = null
)
