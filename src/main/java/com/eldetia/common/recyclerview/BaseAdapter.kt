package com.eldetia.common.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * One adapter for a list of rows of one data-binding layout: the rows are read from [data] each time
 * the list is laid out, [key] gives each row its stable id, and [bind] fills a row's binding.
 */
class BaseAdapter<T, B : ViewDataBinding>(
    @LayoutRes private val layoutId: Int,
    private val data: () -> List<T>?,
    private val key: (T) -> Any?,
    private val bind: (T, B, Int) -> Unit
) : RecyclerView.Adapter<BaseAdapter.BindingHolder<B>>() {

    class BindingHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    init {
        setHasStableIds(true)
    }

    override fun getItemCount() = data()?.size ?: 0

    override fun getItemId(position: Int) = key(data()!![position])?.hashCode()?.toLong() ?: position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingHolder(DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layoutId, parent, false))

    override fun onBindViewHolder(holder: BindingHolder<B>, position: Int) {
        bind(data()!![position], holder.binding, position)
        holder.binding.executePendingBindings()
    }

    /** Redraws every row from the current data. */
    fun forceUpdate() = notifyDataSetChanged()
}
