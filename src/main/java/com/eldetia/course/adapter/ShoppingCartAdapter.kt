/*
 * Renders the shopping cart as a flat list of typed rows and turns taps into callbacks that the
 * owning screen handles. A mode flag set through setDel switches course and group rows between
 * checking for purchase and marking for deletion. The diff callback forces a rebind of kept rows,
 * so the flag and check states show after each submitted list. Course rows get their own holder
 * class; group and clear rows are bound here.
 */
package com.eldetia.course.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.course.ShoppingCartTypeData
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.course.R
import com.eldetia.course.activity.ShoppingCartActivity
import com.eldetia.course.databinding.ItemClearDisableBinding
import com.eldetia.course.databinding.ItemShoppingCartCourseBinding
import com.eldetia.course.databinding.ItemShoppingCartGroupBinding

/**
 * The cart's rows by ShoppingCartTypeData.type: 0 group header, 1 course, 2 the invalid courses'
 * header (clears them). onCheck gets a course row's position, onGroupCheck a header's position and
 * group id, onDelChange the position whose delete mark changed.
 */
class ShoppingCartAdapter(
    private val activity: ShoppingCartActivity,
    val onCheck: (Int, String) -> Unit,
    val onGroupCheck: (Int, String) -> Unit,
    val onDelChange: (Int) -> Unit,
    val onDisableClick: () -> Unit
) : ListAdapter<ShoppingCartTypeData, RecyclerView.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ShoppingCartTypeData>() {
            // Rows match only when they are the same object, and their contents never count as
            // equal, so every row kept across a submitList is rebound with its current check and
            // delete state.
            override fun areItemsTheSame(oldItem: ShoppingCartTypeData, newItem: ShoppingCartTypeData) = oldItem === newItem
            override fun areContentsTheSame(oldItem: ShoppingCartTypeData, newItem: ShoppingCartTypeData) = false
        }
    }

    /**
     * Whether the cart is in delete mode; course and group rows read it when they are bound.
     */
    private var isDel = false

    /**
     * Only stores the mode; rows show it the next time they are bound, for example after a new
     * list is submitted.
     */
    fun setDel(isDel: Boolean) {
        this.isDel = isDel
    }

    class GroupViewHolder(val binding: ItemShoppingCartGroupBinding) : RecyclerView.ViewHolder(binding.root)
    class ClearViewHolder(val binding: ItemClearDisableBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The row's type picks its holder: 0 and 2 have their own, and any other value becomes a
     * course row.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> GroupViewHolder(ItemShoppingCartGroupBinding.inflate(inflater, parent, false))
            2 -> ClearViewHolder(ItemClearDisableBinding.inflate(inflater, parent, false))
            else -> {
                // The click lambda needs the holder it is passed to, so the variable is declared
                // first and assigned before any click can run. The lambda ignores its two
                // arguments and reports the row's current position and course id to onCheck; a row
                // with no course reports nothing.
                lateinit var holder: ShoppingCartCourseViewHolder
                holder = ShoppingCartCourseViewHolder(ItemShoppingCartCourseBinding.inflate(inflater, parent, false), { _, _ ->
                    getItem(holder.bindingAdapterPosition).course?.let { onCheck(holder.bindingAdapterPosition, it.id) }
                }, onDelChange)
                holder
            }
        }
    }

    /**
     * Binds by holder class, not by item type, and sets click handlers anew on each bind with the
     * item of that bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // A clear row asks the activity's view model to clear the invalid courses.
        when (holder) {
            is ShoppingCartCourseViewHolder -> {
                holder.bind(item, isDel)
                // An invalid course that may be tapped explains why it can't be bought.
                if (item.course?.isDisable == true && item.course?.isClickableDisable == true) holder.itemView.clicksWithThrottle(onDisableClick)
            }
            is GroupViewHolder -> holder.binding.apply {
                tvGroupName.text = item.groupName
                // In delete mode the box shows the header's delete mark; otherwise isGroupChecked
                // picks it: "0" unchecked, "1" checked, anything else (such as "2") the disabled
                // icon.
                ivGroupCheck.setImageResource(
                    if (isDel) {
                        if (item.isDelChecked) R.drawable.icon_checkbox_checked else R.drawable.icon_checkbox
                    } else when (item.isGroupChecked) {
                        "0" -> R.drawable.icon_checkbox
                        "1" -> R.drawable.icon_checkbox_checked
                        else -> R.drawable.icon_checkbox_disable
                    }
                )
                // In delete mode a tap reports the header's position to onDelChange; otherwise a
                // group that isn't "2" reports its position and group id, with an empty id when it
                // has none.
                ivGroupCheck.clicks {
                    if (isDel) onDelChange(holder.bindingAdapterPosition)
                    else if (item.isGroupChecked != "2") onGroupCheck(holder.bindingAdapterPosition, item.groupId ?: "")
                }
            }
            is ClearViewHolder -> holder.binding.tvClear.clicksWithThrottle { activity.viewModel.clearDisable() }
        }
    }
}
