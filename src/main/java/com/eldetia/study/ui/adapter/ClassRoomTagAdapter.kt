package com.eldetia.study.ui.adapter

import androidx.databinding.ObservableList
import com.eldetia.common.entity.study.TagListResponse
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.study.databinding.ItemTagBinding

/** A course's lessons in the classroom tags: each row a lesson's room, a tap hands it to the click callback. */
class ClassRoomTagAdapter(itemData: ObservableList<TagListResponse>, layoutId: Int, brId: Int) :
    BaseRecyclerViewAdapter<TagListResponse, ItemTagBinding>(itemData, layoutId, brId) {
    private var clickCallBlack: (TagListResponse) -> Unit = {}

    override fun bindViewHolder(viewHolder: BaseDataBingViewHolder<ItemTagBinding>, position: Int, t: TagListResponse) {
        super.bindViewHolder(viewHolder, position, t)
        viewHolder.binding.root.clicksWithThrottle { clickCallBlack(t) }
    }

    fun setClickCallBlack(clickCallBlack: (TagListResponse) -> Unit) {
        this.clickCallBlack = clickCallBlack
    }
}
