package com.eldetia.study.ui.adapter

/**
 * A tap on a row of a BaseRecyclerViewAdapter, by its position.
 */
interface OnItemClickListener {
    fun onItemClick(position: Int)
}
