/*
 * Renders the confirm-order list. getItemViewType returns the item's type code, onCreateViewHolder
 * picks a holder for that code, and onBindViewHolder fills the holder by its class. Course and
 * coupon rows bind through their own holders, which get the activity. The address, group and money
 * rows are bound here, and their taps route to the address list or the activity's discount dialog.
 */
package com.eldetia.course.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.course.ConfirmOrderTypeData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getOrderTypeDrawableRes
import com.eldetia.common.ext.getPriceWithRMB
import com.eldetia.common.ext.isZeroPrice
import com.eldetia.common.ext.navigation
import com.eldetia.common.utils.DialogUtil
import com.eldetia.course.activity.ConfirmOrderActivity
import com.eldetia.course.databinding.ItemConfirmOrderAddressBinding
import com.eldetia.course.databinding.ItemConfirmOrderCouponBinding
import com.eldetia.course.databinding.ItemConfirmOrderCourseBinding
import com.eldetia.course.databinding.ItemConfirmOrderGroupBinding
import com.eldetia.course.databinding.ItemConfirmOrderMoneyBinding

/**
 * The rows of the confirm-order screen by ConfirmOrderTypeData.type: 0 address, 1 course, 2 group
 * header, 3 group coupon row, 4 money summary. The address row opens the address choice, a coupon
 * row the coupon choice of its group, and the discount line the discount details.
 * refreshList and refreshCoupon are the screen's own refreshes of the whole list and of the
 * coupon counts.
 */
class ConfirmOrderAdapter(
    private val activity: ConfirmOrderActivity,
    val refreshList: () -> Unit,
    val refreshCoupon: () -> Unit
) : ListAdapter<ConfirmOrderTypeData, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ConfirmOrderTypeData>() {
            // Items match only when they are the same object, and their contents never count as
            // equal. As a result, each submitList rebinds every row that stays, which picks up
            // changes made to an item in place.
            override fun areItemsTheSame(oldItem: ConfirmOrderTypeData, newItem: ConfirmOrderTypeData) = oldItem === newItem
            override fun areContentsTheSame(oldItem: ConfirmOrderTypeData, newItem: ConfirmOrderTypeData) = false
        }
    }

    class AddressViewHolder(val binding: ItemConfirmOrderAddressBinding) : RecyclerView.ViewHolder(binding.root)
    class GroupViewHolder(val binding: ItemConfirmOrderGroupBinding) : RecyclerView.ViewHolder(binding.root)
    class MoneyViewHolder(val binding: ItemConfirmOrderMoneyBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The type code is the view type directly: 0 to 4, with anything else handled as a group
     * header.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> AddressViewHolder(ItemConfirmOrderAddressBinding.inflate(inflater, parent, false))
            1 -> ConfirmOrderCourseViewHolder(ItemConfirmOrderCourseBinding.inflate(inflater, parent, false), activity)
            // The coupon holder's callback passes on a value from its row, and the activity opens
            // the coupon dialog with it.
            3 -> ConfirmOrderCouponViewHolder(ItemConfirmOrderCouponBinding.inflate(inflater, parent, false), activity) {
                activity.showSelectCouponDialog(it)
            }
            4 -> MoneyViewHolder(ItemConfirmOrderMoneyBinding.inflate(inflater, parent, false))
            else -> GroupViewHolder(ItemConfirmOrderGroupBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is AddressViewHolder -> holder.binding.apply {
                val address = item.address
                // An address counts only when it has a non-empty address_id. A null address or an
                // empty id shows the no-address text and hides the address views.
                val hasAddress = !address?.address_id.isNullOrEmpty()
                tvNoAddress.visibility = if (hasAddress) View.GONE else View.VISIBLE
                llAddress.visibility = if (hasAddress) View.VISIBLE else View.GONE
                tvAddress.visibility = if (hasAddress) View.VISIBLE else View.GONE
                tvName.text = address?.name
                tvPhone.text = address?.phone
                tvAddress.text = address?.address
                // Opens the address list with the current address_id (null when there is none) as
                // KEY_ID.
                root.clicksWithThrottle {
                    "/module_course/shipping_address_list".navigation(android.os.Bundle().apply { putString("KEY_ID", address?.address_id) })
                }
            }
            is ConfirmOrderCourseViewHolder -> holder.bind(item)
            is ConfirmOrderCouponViewHolder -> holder.bind(item)
            is GroupViewHolder -> holder.binding.apply {
                // The group icon comes from the item's groupId.
                ivGroupIcon.setImageResource(getOrderTypeDrawableRes(item.groupId))
                tvGroupTitle.text = item.groupTitle
            }
            is MoneyViewHolder -> holder.binding.apply {
                val money = item.money
                tvTotalPrice.text = "课程总额 ${money?.total_price.getPriceWithRMB()}"
                tvDiscount.text = "优惠 -${money?.totalDiscountPrice.getPriceWithRMB()}"
                // The discount line is hidden when isZeroPrice says the total discount is zero.
                tvDiscount.visibility = if (money?.totalDiscountPrice.isZeroPrice()) View.GONE else View.VISIBLE
                tvRealPrice.text = "实付 ${money?.totalRealPrice.getPriceWithRMB()}"
                tvDiscount.clicksWithThrottle {
                    // A tap opens the discount details only when the view model holds discount
                    // entries; an empty list makes the tap do nothing.
                    if (activity.viewModel.discountList.isNotEmpty()) {
                        DialogUtil.showDiscountDetailsDialog(activity, activity.viewModel.discountList)
                    }
                }
            }
        }
    }
}
