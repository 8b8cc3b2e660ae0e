/*
 * Shows a grid of campus chips grouped under title rows and tracks which campuses are selected.
 * Rows with a non-empty extend are campuses that take one grid span; rows with an empty extend are
 * titles that take two. selectedMap maps each selected campus id to its extend, and a title is
 * highlighted when its own id appears among those values, so extend links a campus to its title.
 * Clicks change selectedMap and report through SelectedChangedListener, while the adapter redraws
 * itself only in setData and reset.
 */
package com.eldetia.course.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.entity.common.IdLabel
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemMenuCampusBinding
import com.eldetia.course.databinding.ItemMenuTypeTitleBinding

@SuppressLint("NotifyDataSetChanged")
class MenuNearCampusAdapter(
    private val changedCallback: SelectedChangedListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mData = mutableListOf<IdLabel>()

    /*
     *    选中的集合对应数据
     * */
    val selectedMap = hashMapOf<String, String>()   //(id，extend)

    fun setData(data: List<IdLabel>) {
        mData.clear()
        mData.addAll(data)
        // A full refresh, because the whole list is replaced and the view type can change at any
        // position.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view type is the layout resource id returned by getItemViewType, so it also names
        // the layout to inflate.
        return if (viewType == R.layout.item_menu_campus) {
            val binding = ItemMenuCampusBinding.inflate(inflater, parent, false)
            MenuCampusViewHolder(binding)
        } else {
            val binding = ItemMenuTypeTitleBinding.inflate(inflater, parent, false)
            MenuTypeTitleViewHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuCampusViewHolder -> {
                holder.bind(mData[position])
            }
            is MenuTypeTitleViewHolder -> {
                holder.bind(mData[position])
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An empty extend marks a title row. For example, {id "c1", extend "x"} is a campus chip
        // and {id "x", extend ""} is a title.
        return if (mData[position].extend.isNotEmpty()) R.layout.item_menu_campus else R.layout.item_menu_type_title
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.run {
            // The lookup is installed only if the RecyclerView already has a GridLayoutManager
            // when the adapter is attached. With two grid columns, each title fills a whole row
            // and campuses sit two to a row.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (this@MenuNearCampusAdapter.getItemViewType(position) == R.layout.item_menu_campus) 1 else 2
                }
            }
        }
    }

    /*
     *    重置所有选中状态
     * */
    fun reset() {
        selectedMap.clear()
        // Clearing the map unhighlights every chip and title, hence the full refresh.
        notifyDataSetChanged()
    }

    /*
     *   初始化选中的校区
     * */
    fun setSelectedMap(map: HashMap<String, String>?) {
        // Replaces the selection, and a null map leaves it empty. Nothing is redrawn here, so rows
        // already on screen keep their old colors until the next notify.
        selectedMap.clear()
        map?.let { selectedMap.putAll(map) }

        LogUtils.dTag("menu_debug", selectedMap.size)
    }

    /*
     *   获取选中的校区id数组
     * */
    fun getSelectedCampusIds(): Array<String> {
        // Keys are campus ids, one per selected campus, in HashMap order rather than list order.
        return selectedMap.keys.toTypedArray()
    }

    /*
     *   获取选中的城市id集合
     * */
    fun getSelectedCityIds(): HashSet<String> {
        // Values are deduplicated, so two selected campuses that share extend "x" give the single
        // id "x".
        return selectedMap.values.toHashSet()
    }

    inner class MenuCampusViewHolder(
        private val binding: ItemMenuCampusBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(idLabel: IdLabel) {
            binding.tvCampus.text = idLabel.label
            // Read once per bind, and the click handler below uses this captured value. The row
            // must be rebound after a change for the next click to toggle the other way.
            val isSelected = selectedMap.containsKey(idLabel.id)
            if (isSelected) {
                binding.tvCampus.setTextColor(getColorFromRes(R.color.color_ff8600))
                binding.tvCampus.bindRoundStrokeDrawable(
                    R.dimen.dp_4, R.color.color_fff9f2, R.color.color_ff8600,
                    getDimensFromRes(R.dimen.dp_0_5)
                )

            } else {
                binding.tvCampus.setTextColor(getColorFromRes(R.color.color_2b2f36))
                binding.tvCampus.bindRoundStrokeDrawable(
                    R.dimen.dp_4, R.color.color_f8f9fb, R.color.color_f8f9fb,
                    getDimensFromRes(R.dimen.dp_0_5)
                )
            }
            binding.tvCampus.setOnClickListener {
                if (isSelected) {
                    selectedMap.remove(idLabel.id)
                } else {
                    selectedMap[idLabel.id] = idLabel.extend
                }
                // Only the map changes here; redrawing is left to whatever the listener does.
                changedCallback.selectedChanged()
            }
            binding.executePendingBindings()
        }
    }

    inner class MenuTypeTitleViewHolder(
        private val binding: ItemMenuTypeTitleBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(idLabel: IdLabel) {
            binding.tvTypeTitle.text = idLabel.label

            // A title lights up when any selected campus names it in its extend.
            if (selectedMap.values.contains(idLabel.id)) {
                binding.tvTypeTitle.setTextColor(getColorFromRes(R.color.color_ff8600))
            } else {
                binding.tvTypeTitle.setTextColor(getColorFromRes(R.color.color_9fa3aa))
            }
            binding.executePendingBindings()
        }
    }

    interface SelectedChangedListener {
        fun selectedChanged()
    }

}
