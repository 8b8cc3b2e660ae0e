/*
 * Fills one coupon row with a price or a discount layout depending on the coupon type, plus date
 * and limit text, an optional live countdown and an expandable description. The countdown Job is
 * kept in tvDate's tag, so bind, cancelJob and the adapter's recycle hook all find and cancel it
 * through that tag. The expanded state is stored in Coupon.isShowDesc, so it is restored whenever
 * the row is bound again.
 */
package com.eldetia.user.adapter

import android.graphics.Typeface
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.user.Coupon
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.setViewOutlineProvider
import com.eldetia.common.ext.startCountDown
import com.eldetia.common.utils.TimeUtil
import com.eldetia.user.R
import com.eldetia.user.databinding.ItemCouponBinding
import kotlinx.coroutines.Job

class CouponViewHolder(private val binding: ItemCouponBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(item: Coupon, position: Int, listener: () -> Unit) {
        binding.root.setViewOutlineProvider(R.dimen.dp_12)
        binding.dashLine.setLineEffect(
            floatArrayOf(
                getDimensFromRes(R.dimen.dp_4).toFloat(),
                getDimensFromRes(R.dimen.dp_2).toFloat()
            )
        )
        // Cancels any countdown left from this view's previous coupon before the date text is
        // overwritten.
        val tvDateView = binding.tvDate.tag
        if (tvDateView is Job) tvDateView.cancel()
        // couponType 3 shows the discount layout; every other type shows the amount with a ￥
        // prefix.
        binding.tvAmount.isVisible = item.couponType != 3
        binding.llDiscount.isVisible = item.couponType == 3
        // The cap hint is hidden whenever discountMaxAmount is "-1".
        binding.tvMaxUseHint.isVisible = item.discountMaxAmount != "-1" && item.couponType == 3
        if (item.couponType != 3) {
            binding.tvAmount.setPrice(item.amount, "￥")
        } else {
            binding.tvDiscount.typeface =
                Typeface.createFromAsset(
                    BaseApp.CONTEXT.assets,
                    "fonts/BebasNeue.ttf"
                )
            binding.tvMaxUseHint.isVisible = item.discountMaxAmount != "-1"
            binding.tvDiscount.text = item.discountPercentage
            if (item.discountMaxAmount != "-1") {
                binding.tvMaxUseHint.text = "优惠上限${item.discountMaxAmount}元"
            }
        }
        binding.tvDate.text = item.getDateString()
        binding.tvDate.setTextColor(item.getDateColor())
        binding.tvLimit.text = item.getLimitString()
        if (item.needCountDown) {
            val job = binding.tvDate.tag
            if (job is Job) job.cancel()
            // Remaining seconds are unixEndTime minus now in epoch seconds. For example, an end
            // time 90 seconds ahead starts a 90-second countdown, and each tick replaces the
            // static date text set above.
            val curTime = System.currentTimeMillis() / 1000
            binding.tvDate.tag = startCountDown((item.unixEndTime - curTime).toInt()) { surplusTime ->
                binding.tvDate.text =
                    "距到期仅剩${TimeUtil.formatTimeWithCouponReduceTime(surplusTime)}"
            }
        }

        binding.tvName.text = item.title
        binding.tvDesc.text = item.desc

        // Restores the saved expanded state. A click then flips the view and the item flag
        // together and asks the adapter to redraw the row.
        setExplainState(item.isShowDesc)
        binding.tvDesc.isVisible = binding.tvExplain.isSelected
        binding.tvExplain.clicksWithThrottle {
            setExplainState(!binding.tvExplain.isSelected)
            item.isShowDesc = !item.isShowDesc
            listener.invoke()
        }
        binding.root.clicksWithThrottle { }
    }

    private fun setExplainState(isSelected: Boolean) {
        binding.tvExplain.isSelected = isSelected
        binding.tvDesc.isVisible = binding.tvExplain.isSelected
    }

    /**
     * Called from CouponAdapter.onViewRecycled.
     */
    fun cancelJob() {
        val tag = binding.tvDate.tag
        if (tag is Job) tag.cancel()
    }

}
