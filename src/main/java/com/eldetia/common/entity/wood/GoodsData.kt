package com.eldetia.common.entity.wood

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One goods row of an integral (points) order: cover, name, count and its cost in points.
 */
@Parcelize
data class GoodsData(
    val goodsImage: String? = null,
    val goodsName: String? = null,
    val goodsNum: Int = 0,
    val goodsCost: String? = null
) : Parcelable
