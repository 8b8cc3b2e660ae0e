/*
 * Binds the coupon row of the order confirmation list. With no usable coupons it shows only the
 * no-coupon text. Otherwise it shows the selected marker when a coupon is recommended, plus either
 * the discount or the number of usable coupons. Row clicks pass the item's group id to the
 * listener.
 */
package com.eldetia.course.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.course.ConfirmOrderTypeData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getPriceWithRMB
import com.eldetia.course.databinding.ItemConfirmOrderCouponBinding

class ConfirmOrderCouponViewHolder(
    private val binding: ItemConfirmOrderCouponBinding,
    private val context: Context,
    private val listener: (String) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ConfirmOrderTypeData) {
        // Without coupon data the row's coupon views are hidden and it gets no click handler.
        val data = item.coupon
        if (data == null) {
            binding.ivCouponSelected.visibility = View.GONE
            binding.tvCouponPrice.visibility = View.GONE
            binding.tvNoCoupon.visibility = View.GONE
            // Clearing the handler matters because a recycled row may still carry the click from
            // an earlier coupon item.
            binding.root.setOnClickListener(null)
            return
        }
        if (!data.haveCoupon) {
            //无可用优惠券
            binding.ivCouponSelected.visibility = View.GONE
            binding.tvCouponPrice.visibility = View.GONE
            binding.tvNoCoupon.visibility = View.VISIBLE
        } else {
            binding.ivCouponSelected.visibility =
                if (data.selectRec) View.VISIBLE else View.GONE
            binding.tvCouponPrice.visibility = View.VISIBLE
            binding.tvNoCoupon.visibility = View.GONE
            //有优惠金额时显示金额，否则显示可用张数
            binding.tvCouponPrice.text =
                if (data.price.isNullOrEmpty())
                    "${data.couponCount}张可用"
                else "-" + data.price.getPriceWithRMB()
        }
        binding.root.clicksWithThrottle {
            // A null group id is passed as an empty string.
            listener(item.groupId.orEmpty())
        }
    }
}
