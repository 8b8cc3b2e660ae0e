package com.eldetia.common.entity.user

import com.eldetia.common.entity.video.InvitationLiveMeta

/**
 * One change of the balance: what it was for, the amount ("+10.00", "-5.00") and when.
 */
data class BalanceItemData(
    val id: String = "",
    val title: String = "",
    val amount: String = "",
    val created_at: String = ""
)

/**
 * One page of the balance changes with its paging info.
 */
data class BalanceListResponse(
    val data: MutableList<BalanceItemData>?,
    val meta: InvitationLiveMeta?
)
