/*
 * Generic RecyclerView adapter that inflates a single data-binding layout for every row and backs
 * it with an ObservableList. Each bind first sets the item into the binding variable dataId, then
 * calls bindViewHolder, which subclasses override; the base version wires a row click to the
 * optional listener, so overrides call super to keep it. A list-changed callback turns each
 * ObservableList event into the matching notify call, so edits to the list refresh the view
 * without manual notification. onSetData moves that callback from the old list to the new one.
 */
package com.eldetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T, Vb : ViewDataBinding>(
    var itemData: ObservableList<T>,
    var layoutId: Int,
    private val dataId: Int
) : RecyclerView.Adapter<BaseDataBingViewHolder<Vb>>() {
    private var listener: OnItemClickListener? = null
    /**
     * The single callback registered on itemData, kept so it can be detached when the list is
     * replaced.
     */
    private var changedCallback: ObservableList.OnListChangedCallback<ObservableList<T>>? = null

    /**
     * The change callback is registered on the current list and moved over in onSetData.
     */
    init {
        initChanged()
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseDataBingViewHolder<Vb> {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        return BaseDataBingViewHolder(v)
    }

    override fun onBindViewHolder(
        viewHolder: BaseDataBingViewHolder<Vb>,
        position: Int
    ) {
        // The item is set on the binding before bindViewHolder runs, so overrides see the binding
        // already filled.
        viewHolder.binding.setVariable(dataId, itemData[position])
        bindViewHolder(viewHolder, position, itemData[position])
    }

    override fun getItemCount(): Int {
        return itemData.size
    }

    fun getItemLayout(itemData: T): Int {
        // Returns layoutId for any item.
        return layoutId
    }

    /**
     * 设置数据
     */
    fun onSetData(newItemData: ObservableList<T>) {
        // Detaching from the old list first stops it from still sending change events to this
        // adapter after the swap.
        changedCallback?.let { itemData.removeOnListChangedCallback(it) }
        itemData = newItemData
        initChanged()
        notifyDataSetChanged()
    }

    /**
     * 每个局部的时候自由灵活
     */
    protected open fun bindViewHolder(
        viewHolder: BaseDataBingViewHolder<Vb>,
        position: Int,
        t: T
    ) {
        viewHolder.binding.root.setOnClickListener {
            // The position is read when the click happens, not captured at bind time, because
            // inserts or removals may have shifted the row; NO_POSITION means the holder is no
            // longer tied to an item.
            val pos = viewHolder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener?.onItemClick(pos)
            }
        }
    }

    /**
     * 设置点击事件
     */
    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * 监听数据变化并通知刷新
     */
    private fun initChanged() {
        val callback = object :
            ObservableList.OnListChangedCallback<ObservableList<T>>() {
            override fun onChanged(
                observableList: ObservableList<T>
            ) {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(
                observableList: ObservableList<T>,
                positionStart: Int,
                itemCount: Int
            ) {
                notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeInserted(
                observableList: ObservableList<T>,
                positionStart: Int,
                itemCount: Int
            ) {
                notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeMoved(
                observableList: ObservableList<T>,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int
            ) {
                // notifyItemMoved describes one item, so only a single-item move maps to it; a
                // block move such as itemCount 3 falls back to a full refresh.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition)
                } else {
                    notifyDataSetChanged()
                }
            }

            override fun onItemRangeRemoved(
                observableList: ObservableList<T>,
                positionStart: Int,
                itemCount: Int
            ) {
                notifyItemRangeRemoved(positionStart, itemCount)
            }
        }
        changedCallback = callback
        // Registration happens both from init and from onSetData, each time on whatever list
        // itemData holds at that moment.
        itemData.addOnListChangedCallback(callback)
    }
}
