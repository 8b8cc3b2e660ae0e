package com.eldetia.libvideo.adapter

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a gap of the dimension [space] between the items of a list laid out in [orientation]
 * (RecyclerView.HORIZONTAL or VERTICAL); with [includeEdge] the same gap also goes before the
 * first item and after the last.
 */
class SpaceItemDecoration(
    @DimenRes private val space: Int,
    private val orientation: Int = RecyclerView.VERTICAL,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = parent.resources.getDimensionPixelSize(space)
        val position = parent.getChildAdapterPosition(view)
        val isFirst = position == 0
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        val before = if (isFirst && includeEdge) gap else 0
        val after = if (!isLast || includeEdge) gap else 0
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }
}
