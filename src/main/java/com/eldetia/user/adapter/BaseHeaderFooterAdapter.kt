/*
 * Wraps a mutable list in a RecyclerView adapter that can show one optional header row before the
 * items and one optional footer row after them. addHeader and addFooter create a LinearLayout
 * container for their slot on first use and append views into it, so several added views share a
 * single row. Item count, view type and binding all shift positions by one when a header exists.
 * Subclasses build content holders in createContentHolder and fill them in convert with the data
 * index, not the adapter position.
 */
package com.eldetia.user.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

abstract class BaseHeaderFooterAdapter<T : RecyclerView.ViewHolder, D>(
    val data: MutableList<D>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_HEADER = 0x777
        const val TYPE_CONTENT = 0x888
        const val TYPE_FOOTER = 0x999
    }

    /**
     * Each container is created on the first add and reused afterwards; null means that slot has
     * no row at all.
     */
    private var headerView: LinearLayout? = null
    private var footerView: LinearLayout? = null

    /**
     * Orientation is only read when the footer container is first created, so later calls append
     * to the existing container whatever orientation they pass. A horizontal footer wraps its
     * width and fills its height; a vertical one fills its width and wraps its height.
     */
    fun addFooter(view: View, mOrientation: Int = LinearLayout.VERTICAL) {
        if (footerView == null) {
            if (mOrientation == LinearLayout.HORIZONTAL) {
                //创建LinearLayout类型的footerView
                footerView = LinearLayout(view.context)
                footerView!!.orientation = LinearLayout.HORIZONTAL
                //设置footerView的布局参数
                footerView!!.layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.MATCH_PARENT
                    )
            } else {
                //创建LinearLayout类型的footerView
                footerView = LinearLayout(view.context)
                footerView!!.orientation = LinearLayout.VERTICAL
                //设置footerView的布局参数
                footerView!!.layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
            }
        }
        //在linearLayout容器里面添加外面传进来的View
        footerView!!.addView(view)
        // A full refresh is used because adding the first footer view changes the item count and
        // which position is last.
        notifyDataSetChanged()
    }

    fun addHeader(view: View) {
        if (headerView == null) {
            //创建LinearLayout类型的headerView
            headerView = LinearLayout(view.context)
            headerView!!.orientation = LinearLayout.VERTICAL
            //设置headerView的布局参数
            headerView!!.layoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
        }
        //在linearLayout容器里面添加外面传进来的View
        headerView!!.addView(view)
        notifyDataSetChanged()
    }

    /**
     * Example: a header, a footer and three items give a count of 5, so position 0 is the header,
     * 4 is the footer and 1 to 3 are content.
     */
    override fun getItemViewType(position: Int): Int {
        return if (headerView != null && position == 0) {
            TYPE_HEADER
        } else if (footerView != null && position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_CONTENT
        }
    }

    abstract fun convert(holder: T, item: D, position: Int)

    abstract fun createContentHolder(parent: ViewGroup, viewType: Int): T

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                // Header and footer holders wrap the stored containers directly; nothing is
                // inflated for them.
                HeaderFooterHolder(headerView!!)
            }
            TYPE_FOOTER -> {
                HeaderFooterHolder(footerView!!)
            }
            else -> {
                createContentHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer rows need no binding.
        if (getItemViewType(position) != TYPE_HEADER && getItemViewType(position) != TYPE_FOOTER) {
            var position = position
            // Removes the header offset so that adapter position 1 reads data[0] when a header
            // exists; convert receives this data index.
            if (headerView != null) position--
            convert(holder as T, data[position], position)
        }
    }

    /**
     * Data size plus one for each slot that has a container.
     */
    override fun getItemCount(): Int {
        var size = data.size
        if (headerView != null) size++
        if (footerView != null) size++
        return size
    }

}
