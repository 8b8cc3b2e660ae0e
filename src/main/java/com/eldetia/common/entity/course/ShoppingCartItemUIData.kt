/*
 * A cart row's layout flags; only marginBottom and isShowCoupon can change later.
 */
package com.eldetia.common.entity.course

data class ShoppingCartItemUIData(
    val isFirst: Boolean = false,
    val isLast: Boolean = false,
    var marginBottom: Int = 0,
    val isLastInGroup: Boolean = false,
    var isShowCoupon: Boolean = true
)
