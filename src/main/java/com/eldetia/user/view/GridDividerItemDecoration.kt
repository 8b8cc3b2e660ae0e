/*
 * Sets each grid cell's offsets so that the gaps between columns are equal and every column loses
 * the same total width.
 */
package com.eldetia.user.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/** Spaces a grid's cells [horizontal] and [vertical] dp apart, and from its edges too with [includeEdge]. */
class GridDividerItemDecoration(horizontal: Int, vertical: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    /**
     * The dp values are converted to pixels once, when the decoration is built.
     */
    private val h = ConvertUtils.dp2px(horizontal.toFloat())
    private val v = ConvertUtils.dp2px(vertical.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any layout manager that is not a grid counts as one column.
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        // The column comes from the adapter position, so every item is taken to fill one span.
        val column = position % spans
        if (includeEdge) {
            // With 3 spans and h of 30 px, column 1 gets left 30 - 10 = 20 and right 20, and
            // columns 0 and 2 get 30 on the outer edge.
            outRect.left = h - column * h / spans
            outRect.right = (column + 1) * h / spans
            // With edges, only the first row gets a top gap, and every row gets a bottom gap.
            if (position < spans) outRect.top = v
            outRect.bottom = v
        } else {
            // With 3 spans and h of 30 px, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10,
            // 0: no outer edge, and 30 between neighbours.
            outRect.left = column * h / spans
            outRect.right = h - (column + 1) * h / spans
            if (position >= spans) outRect.top = v
        }
    }
}
