/*
 * Binds each expired OrderCoupon into an item_expired_coupon row. coupon_type "3" shows the
 * discount layout and any other type shows the amount layout. A type "3" coupon with a cap gets an
 * extra hint line, so the amount block is made taller and the bottom block moved down to fit.
 * Tapping the explain text flips the item's isShowDesc flag and rebinds the coupon, so the
 * description and its arrow follow the flag.
 */
package com.eldetia.course.adapter

import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.eldetia.common.BaseApp
import com.eldetia.common.entity.course.OrderCoupon
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.setDrawableEnd
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemExpiredCouponBinding

class ExpiredAdapter : BaseQuickAdapter<OrderCoupon, BaseDataBindingHolder<ItemExpiredCouponBinding>>(R.layout.item_expired_coupon) {

    override fun convert(holder: BaseDataBindingHolder<ItemExpiredCouponBinding>, item: OrderCoupon) {
        val isDiscount = item.coupon_type == "3"
        // True only for type "3" with a discount_max_amount other than "-1". It drives the hint's
        // visibility and both size changes below.
        val hasMoreInfo = isDiscount && item.discount_max_amount != "-1" // 是否显示优惠上限提示
        holder.dataBinding?.run {

            coupon = item

            if (item.coupon_type != "3"){
                tvAmount.setPrice(item.amount)
            }else{
                //字体处理
                tvDiscount.typeface = Typeface.createFromAsset(BaseApp.CONTEXT.assets, "fonts/BebasNeue.ttf")
            }
            llDiscount.visibility = if (item.coupon_type == "3") View.VISIBLE else View.GONE
            tvAmount.visibility = if (item.coupon_type != "3") View.VISIBLE else View.GONE

            tvMaxUseHint.visibility = if (hasMoreInfo) View.VISIBLE else View.GONE

            //重新设置部分view高度
            (llAMount.layoutParams as ConstraintLayout.LayoutParams).run {
                // Height and margin are set on every bind, because a recycled row keeps the layout
                // params from its last item. With the hint the block uses dp_112 and the bottom
                // starts at dp_119; without it they are dp_87 and dp_94.
                height = getDimensFromRes(if (hasMoreInfo) R.dimen.dp_112 else R.dimen.dp_87)
                llAMount.layoutParams = this
            }
            (llBottom.layoutParams as ConstraintLayout.LayoutParams).run {
                topMargin = getDimensFromRes(if (hasMoreInfo) R.dimen.dp_119 else R.dimen.dp_94)
                llBottom.layoutParams = this
            }

            // The text is set for any type whose cap is not "-1", but it only shows when
            // hasMoreInfo is true.
            if (item.discount_max_amount != "-1") {
                tvMaxUseHint.text = "优惠上限${item.discount_max_amount}元"
            }

            val drawable = getDrawableFromRes(if (item.isShowDesc) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)
            tvExplain.setDrawableEnd(drawable, getDimensFromRes(R.dimen.dp_8))

            // 点击展开隐藏描述信息
            tvExplain.clicks {
                // The flag lives on the data item, so the expanded state survives recycling and
                // picks the arrow again on the next bind.
                item.isShowDesc = !item.isShowDesc
                coupon = item
                tvExplain.setDrawableEnd(
                    getDrawableFromRes(if (item.isShowDesc) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down),
                    getDimensFromRes(R.dimen.dp_8)
                )
                // Reassigning coupon and flushing the bindings applies the toggled state at once
                // instead of on the next frame.
                executePendingBindings()
            }
            executePendingBindings()
        }
    }
}
