package com.eldetia.common.entity.user

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A shipping address of the user.
 */
@Parcelize
data class AddressList(
    val id: String = "",
    val name: String? = null,
    val phone: String? = null,
    val address: String? = null,
    /** The order's address in the shipping address list. */
    var isSelected: Boolean = false
) : Parcelable
