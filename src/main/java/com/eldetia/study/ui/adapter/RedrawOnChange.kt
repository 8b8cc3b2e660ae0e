/*
 * Connects an ObservableList to a RecyclerView adapter. Every kind of list change becomes a call
 * to notifyDataSetChanged, so the positions and counts the list reports are ignored and every row
 * is rebound. Because of this, no per-item insert, remove or move animation runs.
 */
package com.eldetia.study.ui.adapter

import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView

/**
 * Redraws the whole list on any change of the observable list that the adapter shows.
 */
internal class RedrawOnChange<T>(private val adapter: RecyclerView.Adapter<*>) :
    ObservableList.OnListChangedCallback<ObservableList<T>>() {
    override fun onChanged(sender: ObservableList<T>?) = adapter.notifyDataSetChanged()
    override fun onItemRangeChanged(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) =
        adapter.notifyDataSetChanged()
    override fun onItemRangeInserted(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) =
        adapter.notifyDataSetChanged()
    override fun onItemRangeMoved(sender: ObservableList<T>?, fromPosition: Int, toPosition: Int, itemCount: Int) =
        adapter.notifyDataSetChanged()
    override fun onItemRangeRemoved(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) =
        adapter.notifyDataSetChanged()
}
