/*
 * Shows one row per baby with an avatar and a toggle that marks the baby as selected, keeping the
 * choice in the app's key-value preferences under the baby's id. A stored empty value, or no value
 * at all, means selected, and storing the id itself means deselected. Binding reads that flag into
 * the view and records selected ids in selectList. The click handler flips the flag, keeps
 * selectList and the preference in step, and refuses to clear the last remaining selection.
 */
package com.eldetia.study.ui.adapter

import androidx.databinding.ObservableList

import com.eldetia.common.BaseApp
import com.eldetia.common.binding.loadImage
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.toast
import com.eldetia.common.user.BabyInfo
import com.eldetia.study.databinding.ItemBBinding
import com.eldetia.study.helper.GlideApps

class BabyAdapter(itemData: ObservableList<BabyInfo>, layoutId: Int, brId: Int) :
    BaseRecyclerViewAdapter<BabyInfo, ItemBBinding>(itemData, layoutId, brId) {
    /**
     * Ids of rows currently shown as selected; it is filled as rows are bound, so it only covers
     * items that have been bound at least once.
     */
    val selectList = arrayListOf<String>()

    override fun bindViewHolder(
        viewHolder: BaseDataBingViewHolder<ItemBBinding>,
        position: Int,
        t: BabyInfo
    ) {
        super.bindViewHolder(viewHolder, position, t)
        val adapter = this
        viewHolder.binding.item = t
        viewHolder.binding.picImage.loadImage(t.avatar)
        GlideApps.loadImage(viewHolder.binding.picImage, t.avatar, 100)
        // getString defaults to "" for an absent key, so a baby never toggled before starts out
        // selected.
        viewHolder.binding.image.isSelected = BaseApp.PREFS.kv.getString(t.id, "").isNullOrEmpty()
        // The contains check keeps an id from being added twice when the same row is rebound after
        // scrolling.
        if (viewHolder.binding.image.isSelected && !selectList.contains(t.id)) {
            selectList.add(t.id)
        }
        viewHolder.binding.image.setOnClickListener {
            // With one id left and this row selected, deselecting would leave nothing selected, so
            // the click is rejected.
            if (this.selectList.size.equals(1) && viewHolder.binding.image.isSelected) {
                //最后一个
                toast { "至少选择一个" }
                return@setOnClickListener
            }
            viewHolder.binding.image.isSelected = !viewHolder.binding.image.isSelected
            logE("选择状态", viewHolder.binding.image.isSelected)
            if (viewHolder.binding.image.isSelected) {
                adapter.selectList.add(t.id)
                // An empty string is the marker for selected, matching the read in the binding
                // step above.
                BaseApp.PREFS.kv.putString(t.id, "")
                logE("实际操作的值", BaseApp.PREFS.kv.getString(t.id, "").toString())
            } else {
                //还没选中，点击操作不显示的时候
                adapter.selectList.remove(t.id)
                // Any non-empty value reads as deselected; the id is simply used as that value.
                BaseApp.PREFS.kv.putString(t.id, t.id)
                logE(
                    "实际操作的值删除",
                    BaseApp.PREFS.kv.getString(t.id, "").toString()
                )
            }
        }
    }
}
