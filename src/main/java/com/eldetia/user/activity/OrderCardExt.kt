package com.eldetia.user.activity

import com.eldetia.common.entity.user.OrderDetailOrderCard

/** The card holds a course that can be bought again (it has shop sns). */
internal fun OrderDetailOrderCard.isWithShopSn() = c.shopSns.isNotEmpty()
