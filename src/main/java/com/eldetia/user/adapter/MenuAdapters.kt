/*
 * Adapters for a two-column drop-down filter menu and its chips. MenuLeftAdapter highlights the
 * group tapped last and passes it to onSelect. MenuRightAdapter keeps a set of picked choices,
 * changed by taps or from outside, and after every change it redraws and hands the callback the
 * set as a list. SelectedLabelAdapter only reports the tapped chip to its delete callback.
 * MenuTeacherAdapter is the right column with avatars.
 */
package com.eldetia.user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldetia.common.binding.loadHeadImage
import com.eldetia.common.entity.common.IdLabel
import com.eldetia.user.R

/** The left column of a two-column drop-down menu: a tap picks the group that [onSelect] shows. */
class MenuLeftAdapter(private val onSelect: (IdLabel) -> Unit) :
    BaseQuickAdapter<IdLabel, BaseViewHolder>(android.R.layout.simple_list_item_1) {
    private var picked: IdLabel? = null

    init {
        setOnItemClickListener { _, _, position ->
            picked = data[position]
            notifyDataSetChanged()
            onSelect(data[position])
        }
    }

    override fun convert(holder: BaseViewHolder, item: IdLabel) {
        holder.setText(android.R.id.text1, item.label)
        holder.itemView.setBackgroundResource(if (item == picked) R.color.color_ffffff else R.color.color_f4f5f8)
    }
}

/** The right column: choices picked and unpicked by a tap, each change told to the callback. */
open class MenuRightAdapter(layout: Int = android.R.layout.simple_list_item_1) : BaseQuickAdapter<IdLabel, BaseViewHolder>(layout) {
    /**
     * A set, so each choice is held once; the list built from it for the callback has no fixed
     * order.
     */
    val selectedIds = hashSetOf<IdLabel>()
    private var callback: ((List<IdLabel>) -> Unit)? = null

    init {
        setOnItemClickListener { _, _, position ->
            data[position].let { if (!selectedIds.remove(it)) selectedIds.add(it) }
            changed()
        }
    }

    fun setSelectedCallback(block: (List<IdLabel>) -> Unit) {
        callback = block
    }

    fun setSelectedIds(ids: List<IdLabel>) {
        selectedIds.clear()
        selectedIds.addAll(ids)
        // Changes made from outside also reach the callback, not only taps.
        changed()
    }

    fun removedId(id: IdLabel) {
        selectedIds.remove(id)
        changed()
    }

    fun resetIds() = setSelectedIds(emptyList())

    private fun changed() {
        notifyDataSetChanged()
        callback?.invoke(selectedIds.toList())
    }

    override fun convert(holder: BaseViewHolder, item: IdLabel) {
        holder.setText(android.R.id.text1, item.label)
        holder.setTextColorRes(android.R.id.text1, if (item in selectedIds) R.color.color_ff8600 else R.color.color_2b2f36)
    }
}

/** The picked choices as chips; a tap on one takes it out. */
class SelectedLabelAdapter : BaseQuickAdapter<IdLabel, BaseViewHolder>(android.R.layout.simple_list_item_1) {
    private var onDelete: ((IdLabel) -> Unit)? = null

    init {
        // The chip is not removed here; the owner of the callback has to update both this list and
        // the picked set.
        setOnItemClickListener { _, _, position -> onDelete?.invoke(data[position]) }
    }

    fun setDeleteCallBack(block: (IdLabel) -> Unit) {
        onDelete = block
    }

    override fun convert(holder: BaseViewHolder, item: IdLabel) {
        holder.setText(android.R.id.text1, item.label + " ×")
    }
}

/** Teachers to choose from, with their photos; picked as in [MenuRightAdapter]. */
class MenuTeacherAdapter : MenuRightAdapter(R.layout.item_menu_teacher) {
    override fun convert(holder: BaseViewHolder, item: IdLabel) {
        holder.setText(R.id.tvName, item.label)
        holder.setTextColorRes(R.id.tvName, if (item in selectedIds) R.color.color_ff8600 else R.color.color_2b2f36)
        holder.getView<ImageView>(R.id.ivAvatar).loadHeadImage(item.avatar)
    }
}
