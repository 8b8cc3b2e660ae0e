package com.eldetia.common.entity.wood

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An integral (points) order as the refund screens take it.
 */
@Parcelize
data class OrderDetailData(
    val address: AddressInfo? = null,
    val goods: ArrayList<GoodsData>? = null,
    val backIntegral: String? = null,
    val orderId: String? = null,
    val createTime: String? = null,
    val payModeName: String? = null,
    var freight: Int = 0
) : Parcelable
