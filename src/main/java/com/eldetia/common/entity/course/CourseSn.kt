package com.eldetia.common.entity.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One shop sn of a course in an order, with its type code and price.
 */
@Parcelize
data class CourseSn(
    val sn: String,
    val type_code: String? = null,
    var price: String? = null,
    var buy_in_sections: String? = null
) : Parcelable
