package com.eldetia.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldetia.common.entity.common.IdLabel
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.course.R

/**
 * The left column of the campus menu: the areas; a tap reports the row of the area's title in the
 * right column (the item's extend), and an area with a chosen campus is highlighted.
 */
class MenuNearCityAdapter(private val onSelect: (Int) -> Unit) :
    BaseQuickAdapter<IdLabel, BaseViewHolder>(R.layout.item_menu_near_city) {

    var selectedCityIds: Set<String> = emptySet()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener { _, _, position -> onSelect(data[position].extend.toInt()) }
    }

    fun reset() {
        selectedCityIds = emptySet()
    }

    override fun convert(holder: BaseViewHolder, item: IdLabel) {
        holder.setText(R.id.tvCity, item.label)
            .setTextColor(R.id.tvCity, getColorFromRes(if (item.id in selectedCityIds) R.color.color_ff8600 else R.color.color_2b2f36))
    }
}
