package com.eldetia.common.entity.user

import android.os.Parcelable
import com.eldetia.common.entity.wood.AddressInfo
import com.eldetia.common.entity.wood.GoodsData
import kotlinx.parcelize.Parcelize

/**
 * One parcel: of a course order (with the course's learning materials) or of an integral goods
 * order.
 */
@Parcelize
data class OrderLogistics(
    val orderId: String? = null,
    val expressNumber: String? = null,
    val expressName: String? = null,
    val isIntegral: Boolean = false,
    val isSigned: Boolean = false,
    val course: LogisticsCourse? = null,
    val goodsName: String? = null,
    val goodsImage: String? = null,
    val goodsCost: String? = null,
    val address: AddressInfo? = null,
    val goods5ItemNfos: GoodsData? = null,
    val isFromH5: Boolean = false
) : Parcelable

/**
 * The course a parcel's learning materials belong to.
 */
@Parcelize
data class LogisticsCourse(
    val courseTitle: String? = null,
    val teacherTypeId: String? = null,
    val bookNum: Int = 0
) : Parcelable
