/*
 * Keeps a single selection over a grid of Grade tags. Setting curSelectedPos marks only that item
 * as selected, and setList takes the position from the first item that is already marked.
 */
package com.eldetia.user.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldetia.common.entity.common.Grade
import com.eldetia.user.R

/** A grid of choices (a term's tags) of which one is selected: the one at [curSelectedPos]. */
class GridSelectedAdapter(@LayoutRes layoutId: Int) : BaseQuickAdapter<Grade, BaseViewHolder>(layoutId) {
    var curSelectedPos = -1
        set(value) {
            field = value
            // Any value out of range, such as -1, leaves every item unmarked.
            data.forEachIndexed { i, it -> it.isSelected = i == value }
        }

    override fun setList(list: Collection<Grade>?) {
        super.setList(list)
        // A list with no marked item gives -1. With several marked items, only the first stays
        // marked, because the setter rewrites every flag.
        curSelectedPos = data.indexOfFirst { it.isSelected }
    }

    override fun convert(holder: BaseViewHolder, item: Grade) {
        holder.setText(R.id.tvTag, item.label)
        holder.setTextColorRes(R.id.tvTag, if (item.isSelected) R.color.color_ff8600 else R.color.color_2b2f36)
    }
}
