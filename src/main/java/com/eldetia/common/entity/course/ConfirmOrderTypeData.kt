package com.eldetia.common.entity.course

/**
 * One row of the confirm-order list. type: 0 address, 1 course, 2 group header, 3 group coupon
 * row, 4 money summary.
 */
data class ConfirmOrderTypeData(
    val type: Int,
    var address: ConfirmOrderAddress? = null,
    val groupId: String? = null,
    val groupTitle: String? = null,
    val course: ShoppingCartCourse? = null,
    val ui: ShoppingCartItemUIData? = null,
    val coupon: CouponTypeData? = null,
    val groupPrice: String? = null,
    val money: ConfirmOrderMoney? = null
)
