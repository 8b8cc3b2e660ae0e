/*
 * Holds one coupon offered for an order: the server's string fields plus four view flags used by
 * the coupon selection lists. It derives the threshold text, the expiry colour, the stack count
 * and the unusable test from those fields. The type travels between components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order,
 * because the parcel carries values without names.
 */
package com.eldetia.common.entity.course

import android.os.Parcel
import android.os.Parcelable
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes

/**
 * Being a data class, equality and copy() cover every constructor value, the view flags included.
 * Two coupons that differ only in isSelected or enableClick are therefore not equal.
 */
data class OrderCoupon(
    val student_coupon_id: String,
    val valid_start_time: String? = null,
    val valid_end_time: String? = null,
    val valid_end_desc: String? = null,
    val unix_end_time: Long? = null,
    val coupon_id: String,
    val amount: String,//优惠金额
    val title: String? = null,
    val desc: String? = null,
    val min_limit: String?,
    val min_limit_title: String?,
    val limited: String? = null,
    val coupon_sn: String? = null,
    val reason: String? = null,
    var is_overlay: String? = "0",
    val is_mixed: String? = "0",
    val stack_self_num: String? = "0",//该张优惠券最多能叠加多少次
    val coupon_type: String? = "0",
    val percentage: String? = "0",
    val discount_max_amount: String? = "0",
    var enableClick: Boolean = true,//是否可点击
    var isRec: Boolean = false,//是否推荐
    var isSelected: Boolean = false,//是否选中
    var isShowDesc: Boolean = false,
    val apply_shop: List<ShopSn>? = emptyList()
): Parcelable {
    fun getLimitString(): String {
        // Null or empty gives no text at all.
        if (min_limit.isNullOrEmpty()) return ""
        // A value that does not parse as a number falls back to 0.0, so "abc" is shown the same as
        // "0": no threshold.
        return if ((min_limit?.toDoubleOrNull() ?: 0.0) <= 0) {
            "无金额门槛"
        } else {
            // min_limit is known non-null here. Only the part before the first dot is kept,
            // without rounding, so "99.9" reads "满99元可用".
            val fixNumber = min_limit.split(".")[0]
            "满${fixNumber}元可用"
        }
    }

    /**
     * Only the exact string "1" counts; null, "0" or any other value is false.
     */
    fun isOverlay() = is_overlay == "1"

    fun getEnableSelectSelfNum(): Int {
        // Null gives 0, but an empty or non-numeric string makes toInt throw
        // NumberFormatException.
        return stack_self_num?.toInt() ?: 0
    }

    fun getDateColor(): Int {
        val colorFromRes: Int
        // unix_end_time is taken as seconds and scaled to milliseconds. Null counts as 0, which
        // always lands in the second branch.
        val timeSpan = (unix_end_time ?: 0L) * 1000
        // The window is 604,800,000 ms (seven days), which still fits in an Int. An expiry three
        // days away is below it and gets the second colour; one ten days away gets the first.
        if (timeSpan >= System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000) {
            colorFromRes = getColorFromRes(R.color.color_adb1b9)
        } else {
            colorFromRes = getColorFromRes(R.color.color_ff4d07)
        }

        return colorFromRes
    }

    /**
     * A coupon the server gives a reason for cannot be used in this order.
     */
    val cannotUse: Boolean
        get() = !reason.isNullOrEmpty()

    /**
     * The coupon as a row of the face-to-face coupon dialog: a copy, so choices made there reach
     * the order only when confirmed.
     */
    fun showSelectCouponItem(): OrderCoupon = copy()

    /**
     * The coupon as a row of the coupon dialog of the other groups: a copy, as above.
     */
    fun showSelectCouponOffer(): OrderCoupon = copy()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(student_coupon_id)
        parcel.writeString(valid_start_time)
        parcel.writeString(valid_end_time)
        parcel.writeString(valid_end_desc)
        // An int marker records whether the nullable Long follows, so null survives the round
        // trip.
        if (unix_end_time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(unix_end_time)
        }
        parcel.writeString(coupon_id)
        parcel.writeString(amount)
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(min_limit)
        parcel.writeString(min_limit_title)
        parcel.writeString(limited)
        parcel.writeString(coupon_sn)
        parcel.writeString(reason)
        parcel.writeString(is_overlay)
        parcel.writeString(is_mixed)
        parcel.writeString(stack_self_num)
        parcel.writeString(coupon_type)
        parcel.writeString(percentage)
        parcel.writeString(discount_max_amount)
        // Booleans travel as 1 or 0 ints and are read back as "not zero".
        parcel.writeInt(if (enableClick) 1 else 0)
        parcel.writeInt(if (isRec) 1 else 0)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isShowDesc) 1 else 0)
        // The marker keeps null apart from an empty list: an empty list writes 1 and then a size
        // of 0.
        if (apply_shop == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(apply_shop.size)
            apply_shop.forEach {
                // Each shop writes its own fields inline. They are read back one by one with
                // ShopSn.CREATOR, so both sides must agree on ShopSn's layout too.
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OrderCoupon> {
        override fun createFromParcel(parcel: Parcel): OrderCoupon {
            // The !! relies on the writer having stored a non-null value. The non-null constructor
            // types guarantee this for parcels this class wrote.
            val student_coupon_id = parcel.readString()!!
            val valid_start_time = parcel.readString()
            val valid_end_time = parcel.readString()
            val valid_end_desc = parcel.readString()
            val unix_end_time = if (parcel.readInt() == 0) null else parcel.readLong()
            val coupon_id = parcel.readString()!!
            val amount = parcel.readString()!!
            val title = parcel.readString()
            val desc = parcel.readString()
            val min_limit = parcel.readString()
            val min_limit_title = parcel.readString()
            val limited = parcel.readString()
            val coupon_sn = parcel.readString()
            val reason = parcel.readString()
            val is_overlay = parcel.readString()
            val is_mixed = parcel.readString()
            val stack_self_num = parcel.readString()
            val coupon_type = parcel.readString()
            val percentage = parcel.readString()
            val discount_max_amount = parcel.readString()
            val enableClick = parcel.readInt() != 0
            val isRec = parcel.readInt() != 0
            val isSelected = parcel.readInt() != 0
            val isShowDesc = parcel.readInt() != 0

            // The list is rebuilt only when the marker is 1, with exactly the written size of
            // entries.
            val apply_shop = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<ShopSn>(size)
                repeat(size) {
                    list.add(ShopSn.CREATOR.createFromParcel(parcel))
                }
                list
            }

            // The arguments are positional and must stay in constructor order. Swapping two String
            // fields would still compile but would mix up their values.
            return OrderCoupon(student_coupon_id, valid_start_time, valid_end_time, valid_end_desc, unix_end_time,
                coupon_id, amount, title, desc, min_limit, min_limit_title, limited, coupon_sn, reason, is_overlay,
                is_mixed, stack_self_num, coupon_type, percentage, discount_max_amount, enableClick, isRec, isSelected,
                isShowDesc, apply_shop)
        }

        /**
         * Parcelable arrays start with every slot empty.
         */
        override fun newArray(size: Int): Array<OrderCoupon?> {
            return arrayOfNulls(size)
        }
    }
}
