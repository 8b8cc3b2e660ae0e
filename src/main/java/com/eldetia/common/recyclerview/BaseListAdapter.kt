package com.eldetia.common.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A list of rows of one data-binding layout whose items are submitted (submitList) and compared by
 * [diffCallback]: [key] gives a row its stable id, [viewType] its view type, [bind] fills its binding.
 */
class BaseListAdapter<T, B : ViewDataBinding>(
    @LayoutRes private val layoutId: Int,
    private val key: (T) -> Any?,
    private val bind: (T, B, Int) -> Unit,
    private val viewType: (T) -> Int = { 0 },
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, BaseAdapter.BindingHolder<B>>(diffCallback) {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int) = key(getItem(position))?.hashCode()?.toLong() ?: position.toLong()

    override fun getItemViewType(position: Int) = viewType(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseAdapter.BindingHolder(DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layoutId, parent, false))

    override fun onBindViewHolder(holder: BaseAdapter.BindingHolder<B>, position: Int) {
        bind(getItem(position), holder.binding, position)
        holder.binding.executePendingBindings()
    }

    /** Redraws every row from the current list. */
    fun forceUpdate() = notifyDataSetChanged()
}
