package com.eldetia.common.entity.course

import android.os.Parcelable
import androidx.databinding.ObservableField
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * 附近校区
 */
@Parcelize
data class NearCampus(
    val campus_id: String? = null,
    val campus_name: String? = null,
    val title: String? = null,
    val address: String? = null,
    val subStr: String? = null,
    val explain: String? = null,
    val phone: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val is_studying: Int? = null,
    val id: String = ""
) : Parcelable {
    /** A tap on the address hands it on here. */
    @IgnoredOnParcel
    val copyAddressEvent = ObservableField<String?>()
}
