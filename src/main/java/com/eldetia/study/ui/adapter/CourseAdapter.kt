/*
 * Lists courses with a single selected row, which is drawn in orange. The selection is tracked by
 * position, so it refers to a row index, not to a particular course.
 */
package com.eldetia.study.ui.adapter

import androidx.databinding.ObservableList
import com.eldetia.common.entity.study.Course
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.study.R
import com.eldetia.study.databinding.ItemTextBinding

/**
 * The courses of the task filter; the chosen one is orange.
 */
class CourseAdapter(itemData: ObservableList<Course>, layoutId: Int, brId: Int) :
    BaseRecyclerViewAdapter<Course, ItemTextBinding>(itemData, layoutId, brId) {

    /**
     * -1 matches no position, so no row starts out orange.
     */
    private var selectPosition = -1

    fun setSelectPosition(position: Int) {
        selectPosition = position
        // Redraws every row, because the previously selected row and the new one both change
        // colour.
        notifyDataSetChanged()
    }

    override fun bindViewHolder(viewHolder: BaseDataBingViewHolder<ItemTextBinding>, position: Int, t: Course) {
        super.bindViewHolder(viewHolder, position, t)
        viewHolder.binding.text.text = t.name
        // For example, with selectPosition 2, only the row at position 2 gets color_ff8600.
        viewHolder.binding.text.setTextColor(
            getColorFromRes(if (position == selectPosition) R.color.color_ff8600 else R.color.color_2b2f36)
        )
    }
}
