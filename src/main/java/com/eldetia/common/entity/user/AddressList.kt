package com.eldetia.common.entity.user

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A shipping address of the user: the full text, and its parts for the edit form (the province,
 * city and district ids with their names, the street, is_default "1" for the default one).
 */
@Parcelize
data class AddressList(
    val id: String = "",
    val name: String? = null,
    val phone: String? = null,
    val address: String? = null,
    /** The order's address in the shipping address list. */
    var isSelected: Boolean = false,
    val province_id: String? = null,
    val city_id: String? = null,
    val district_id: String? = null,
    val region: String? = null,
    val detail: String? = null,
    val is_default: String? = null
) : Parcelable
