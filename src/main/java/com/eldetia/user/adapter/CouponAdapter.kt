/*
 * Shows coupons through the header/footer base adapter by creating CouponViewHolder rows from
 * ItemCouponBinding. It also cancels each row's countdown job when the row is recycled.
 */
package com.eldetia.user.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.user.Coupon
import com.eldetia.user.databinding.ItemCouponBinding

class CouponAdapter(val list: MutableList<Coupon>) :
    BaseHeaderFooterAdapter<CouponViewHolder, Coupon>(list) {

    override fun convert(holder: CouponViewHolder, item: Coupon, position: Int) {
        // Toggling the explanation redraws only this row. holder.adapterPosition already includes
        // the header offset, unlike position.
        holder.bind(item,position) {
            notifyItemChanged(holder.adapterPosition)
        }
    }

    override fun createContentHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val binding = ItemCouponBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CouponViewHolder(binding)
    }

    /**
     * Stops a recycled row's countdown, so it no longer writes into a text view that is being
     * reused for another coupon.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is CouponViewHolder) {
            holder.cancelJob()
        }
    }

}
