/*
 * Wraps a single shop number, read from the JSON key shop_sn, so it can pass between Android
 * components as a Parcelable; writeToParcel writes that one string and the Creator reads it back.
 */
package com.eldetia.common.entity.course

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShopSn(
    @SerializedName("shop_sn")
    val shopSn: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopSn> = Creator()
    }

    class Creator : Parcelable.Creator<ShopSn> {
        /**
         * The !! throws if the parcel yields a null string here, so the parcel must hold the
         * string written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): ShopSn = ShopSn(parcel.readString()!!)
        override fun newArray(size: Int): Array<ShopSn?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(shopSn)
}
