package com.eldetia.common.entity.course

data class ShoppingCartItemUIData(
    val isFirst: Boolean = false,
    val isLast: Boolean = false,
    val marginBottom: Int = 0,
    val isLastInGroup: Boolean = false,
    var isShowCoupon: Boolean = true
)
