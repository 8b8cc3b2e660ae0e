package com.eldetia.common.entity.wood

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where an order of goods is shipped to.
 */
@Parcelize
data class AddressInfo(
    val receiveAddress: String = "",
    val address: String? = null
) : Parcelable
