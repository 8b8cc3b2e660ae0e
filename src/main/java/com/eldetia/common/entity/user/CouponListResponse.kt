package com.eldetia.common.entity.user

import com.eldetia.common.entity.video.InvitationLiveMeta

/**
 * One page of the coupon list with its paging info.
 */
data class CouponListResponse(
    val data: MutableList<Coupon>?,
    val meta: InvitationLiveMeta?
)
