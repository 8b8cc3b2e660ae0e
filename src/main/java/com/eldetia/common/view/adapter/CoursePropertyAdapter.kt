/*
 * Builds the preference picker from one list of CourseProperty: types 2 and 4 are option chips,
 * any other type a full row, where type 3 is a city and the rest are titles. Selection lives on
 * the items themselves, so the adapter changes the caller's objects. Tapping an option clears
 * isSelected on every item of its type, marks itself, rebinds the whole list and then calls
 * listener. A city row either posts its city on the EVENT_SELECT_CITY bus or opens the city picker
 * page.
 */
package com.eldetia.common.view.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.R
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.databinding.ItemCoursePropertyBinding
import com.eldetia.common.databinding.ItemCoursePropertyRowBinding
import com.eldetia.common.entity.common.CourseProperty
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.navigation

/**
 * 选择偏好弹窗的列表：标题、城市、学习偏好和年级
 *
 * 标题与城市占整行（view type 3），学习偏好和年级各占一格。点选学习偏好或年级时，同组的其余项取消选中，
 * 再交给 listener（位置与该项）。城市项：未选中的城市点一下即选中它（经 EVENT_SELECT_CITY），已选中或
 * 未定城市时打开城市选择页。
 */
class CoursePropertyAdapter(private val listener: (Int, CourseProperty) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data: List<CourseProperty> = arrayListOf()

    companion object {
        const val TYPE_OPTION = 1
        const val TYPE_FULL_ROW = 3
    }

    /**
     * Swaps in the list without any notify call, so the caller refreshes the adapter afterwards
     * for the new rows to show.
     */
    fun setData(list: List<CourseProperty>) {
        data = list
    }

    override fun getItemCount(): Int = data.size

    /**
     * Types 2 and 4 map to TYPE_OPTION; every other value maps to TYPE_FULL_ROW, and RowViewHolder
     * then tells a city from a title.
     */
    override fun getItemViewType(position: Int): Int =
        if (data[position].type == 2 || data[position].type == 4) TYPE_OPTION else TYPE_FULL_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_OPTION) {
            OptionViewHolder(ItemCoursePropertyBinding.inflate(inflater, parent, false))
        } else {
            RowViewHolder(ItemCoursePropertyRowBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OptionViewHolder -> holder.bind(data[position], position)
            is RowViewHolder -> holder.bind(data[position])
        }
    }

    /**
     * 标题行只显示文字；城市行显示城市名，选中时描边
     */
    inner class RowViewHolder(private val binding: ItemCoursePropertyRowBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CourseProperty) {
            // Type 3 is the city; any other full-row type is shown as a title.
            val isCity = item.type == 3
            binding.tvTitle.visibility = if (isCity) View.GONE else View.VISIBLE
            binding.tvCity.visibility = if (isCity) View.VISIBLE else View.GONE
            if (!isCity) {
                binding.tvTitle.text = item.label
                // A title row takes no clicks on its root; recycled holders keep this too.
                binding.root.setOnClickListener(null)
                return
            }
            binding.tvCity.text = item.label
            if (item.isSelected) {
                binding.tvCity.setTextColor(getColorFromRes(R.color.color_ff8600))
                binding.tvCity.bindRoundStrokeDrawable(
                    R.dimen.dp_8, R.color.color_fff9f2, R.color.color_ff8600, getDimensFromRes(R.dimen.dp_0_5)
                )
            } else {
                binding.tvCity.setTextColor(getColorFromRes(R.color.color_2b2f36))
                binding.tvCity.bindRadiusDrawable(R.dimen.dp_8, R.color.color_f8f9fb)
            }
            binding.tvCity.clicksWithThrottle {
                val city = item.cityPre
                // An unselected city is chosen at once through the bus; a selected row, or one
                // with no cityPre, opens the picker.
                if (city != null && !item.isSelected) {
                    LiveEventBus.get("EVENT_SELECT_CITY").post(city)
                } else {
                    val bundle = Bundle()
                    // The current city's id goes to the picker under KEY_ID only when there is
                    // one.
                    city?.let { bundle.putString("KEY_ID", it.id) }
                    navigation("/module_course/select_city", bundle)
                }
            }
        }
    }

    inner class OptionViewHolder(private val binding: ItemCoursePropertyBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CourseProperty, position: Int) {
            binding.tvLabel.text = item.label
            if (item.isSelected) {
                binding.tvLabel.setTextColor(getColorFromRes(R.color.color_ff8600))
                binding.tvLabel.bindRoundStrokeDrawable(
                    R.dimen.dp_16, R.color.color_fff9f2, R.color.color_ff8600, getDimensFromRes(R.dimen.dp_0_5)
                )
            } else {
                binding.tvLabel.setTextColor(getColorFromRes(R.color.color_2b2f36))
                binding.tvLabel.bindRadiusDrawable(R.dimen.dp_16, R.color.color_f8f9fb)
            }
            binding.tvLabel.clicksWithThrottle {
                // Deselects only the same group, so tapping a grade (type 4) clears the other
                // grades and leaves the learning preferences (type 2) alone.
                data.forEach { if (it.type == item.type) it.isSelected = false }
                item.isSelected = true
                // The whole list is rebound, because the items just deselected can sit anywhere in
                // it.
                notifyDataSetChanged()
                // position is the one captured at bind time.
                listener(position, item)
            }
        }
    }
}
