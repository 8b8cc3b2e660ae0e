/*
 * Models a coupon that Gson deserializes, and adds display helpers. The date text and colour
 * depend on unixEndTime in seconds, multiplied by 1000 and compared with the current time in
 * milliseconds, using a seven-day threshold and a one-day threshold. getDateString also sets
 * needCountDown, so call it before reading that flag.
 */
package com.eldetia.common.entity.user

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.eldetia.common.R
import com.eldetia.common.entity.typeadapter.StringToIntTypeAdapter
import com.eldetia.common.ext.getColorFromRes
import java.text.SimpleDateFormat
import java.util.Date

data class Coupon(
    /**
     * 金额
     */
    @SerializedName("amount")
    val amount: String,
    /**
     * 优惠券id
     */
    @SerializedName("coupon_id")
    val couponId: String,
    /**
     * 优惠券编号
     */
    @SerializedName("coupon_sn")
    val couponSn: String,
    /**
     * 描述
     */
    @SerializedName("desc")
    val desc: String,
    /**
     * 最低限额
     */
    @SerializedName("min_limit")
    val minLimit: String,
    /**
     * 最低限额标题
     */
    @SerializedName("min_limit_title")
    val minLimitTitle: String,
    /**
     * 学员优惠券id
     */
    @SerializedName("student_coupon_id")
    val studentCouponId: String,
    /**
     * 标题
     */
    @SerializedName("title")
    val title: String,
    /**
     * 优惠券结束时间
     */
    @SerializedName("valid_end_time")
    val validEndTime: String,
    /**
     * 优惠券开始时间
     */
    @SerializedName("valid_start_time")
    val validStartTime: String,
    /**
     * 折扣百分比
     */
    @SerializedName("discount_percentage")
    val discountPercentage: String,
    /**
     * 折扣最高金额
     */
    @SerializedName("discount_max_amount")
    val discountMaxAmount: String,
    /**
     * 优惠券类型
     */
    @JsonAdapter(StringToIntTypeAdapter::class)
    @SerializedName("coupon_type")
    val couponType: Int,
    /**
     * unix时间结束
     */
    @SerializedName("unix_end_time")
    val unixEndTime: Long,
    /**
     * 是否需要倒计时
     */
    var needCountDown: Boolean = false,
    /**
     * 显示说明
     */
    var isShowDesc: Boolean = false
) {
    /**
     * 日期内容
     */
    fun getDateString(): String {
        //是否大于7天
        val isLongLimit = unixEndTime * 1000 >= System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7
        // Covers coupons that end between 24 hours and seven days from now. The lower bound is
        // inclusive and the upper bound exclusive, which keeps this band separate from
        // isLongLimit.
        val isShortLimit =
            System.currentTimeMillis() + 1000 * 60 * 60 * 24 <= unixEndTime * 1000 && unixEndTime * 1000 < System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7
        val deadline: String = when {
            isLongLimit -> "有效期至${
                SimpleDateFormat("yyyy-MM-dd").format(
                    Date(unixEndTime * 1000)
                )
            }"
            // Integer division drops partial days, so the +1 counts them. For example, 200000
            // seconds left gives 200000/86400 = 2, so the text shows 3 days.
            isShortLimit -> "距到期仅剩${((unixEndTime - System.currentTimeMillis() / 1000) / 86400) + 1}天"
            else -> {
                // This branch covers less than a day left, including coupons that have already
                // expired. It returns empty text and sets needCountDown, which nothing here resets
                // to false.
                needCountDown = true
                ""
            }
        }

        return deadline
    }

    /**
     * 日期颜色
     */
    fun getDateColor(): Int {
        // Uses the same seven-day test as isLongLimit, so the colour matches the date-text band.
        return if (unixEndTime * 1000 >= System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7) getColorFromRes(R.color.color_adb1b9) else getColorFromRes(
            R.color.color_ff4d07
        )
    }

    /**
     * 获取限额
     */
    fun getLimitString(): String {
        // An unparsable, blank or non-positive minLimit gives the no-threshold text. Otherwise
        // only the part before the first dot is shown, so "100.50" becomes "满100元可用".
        return if (!((minLimit.toDoubleOrNull() ?: 0.0) <= 0.0)) {
            "满${minLimit.split(".").get(0)}元可用"
        } else {
            "无金额门槛"
        }
    }
}
