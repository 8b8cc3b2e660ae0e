package com.eldetia.common.entity.user

/**
 * The account balance ("12.50"), the hint on withdrawing it (none when it can't be withdrawn) and
 * the notes shown under the list.
 */
data class BalanceDetail(
    val balance: String = "0.00",
    val withdraw_hint: String? = null,
    val tips: String? = null
)
