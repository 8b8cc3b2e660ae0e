/*
 * Adds fixed pixel gaps between a RecyclerView's items. The Builder turns dimension resources into
 * pixel sizes and build passes them to the private constructor. getItemOffsets then puts the
 * horizontal gap on each item's right and the vertical gap below it, leaving the last item's
 * bottom gap at 0 unless showLastLine is set.
 */
package com.eldetia.common.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces a list's rows: [horizontal] after each row, [vertical] below it (and below the last only with showLastLine). */
class GridDivider private constructor(private val horizontal: Int, private val vertical: Int, private val showLastLine: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter, itemCount counts as 0, so the target position is -1.
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, horizontal, if (last && !showLastLine) 0 else vertical)
    }

    class Builder(private val context: Context) {
        private var horizontal = 0
        private var vertical = 0
        private var showLastLine = false
        /**
         * A span that is never set stays 0, so that side gets no gap.
         */
        fun setHorizontalSpan(dimenRes: Int) = apply { horizontal = context.resources.getDimensionPixelSize(dimenRes) }
        fun setVerticalSpan(dimenRes: Int) = apply { vertical = context.resources.getDimensionPixelSize(dimenRes) }
        fun setShowLastLine(show: Boolean) = apply { showLastLine = show }
        fun build() = GridDivider(horizontal, vertical, showLastLine)
    }
}
