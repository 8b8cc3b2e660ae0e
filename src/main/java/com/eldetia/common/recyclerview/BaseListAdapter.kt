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

    /** Rows made by [binder] (a binding class's bind) from the row's view and filled by [bind]; each row's id is its item. */
    constructor(
        @LayoutRes layoutId: Int,
        binder: kotlin.reflect.KFunction1<android.view.View, B>,
        bind: (B, T, Int) -> Unit,
        diffCallback: DiffUtil.ItemCallback<T>
    ) : this(layoutId, { item: T -> item }, { item: T, binding: B, position: Int -> bind(binding, item, position) }, diffCallback = diffCallback) {
        this.binder = binder
    }

    private var binder: ((android.view.View) -> B)? = null

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int) = key(getItem(position))?.hashCode()?.toLong() ?: position.toLong()

    override fun getItemViewType(position: Int) = viewType(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseAdapter.BindingHolder(
        binder?.invoke(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            ?: DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layoutId, parent, false)
    )

    override fun onBindViewHolder(holder: BaseAdapter.BindingHolder<B>, position: Int) {
        bind(getItem(position), holder.binding, position)
        holder.binding.executePendingBindings()
    }

    /** Redraws every row from the current list. */
    fun forceUpdate() = notifyDataSetChanged()
}
