package com.eldetia.study.ui.adapter

import androidx.databinding.ObservableList
import com.eldetia.common.entity.study.TaskScreenResponse
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.study.R
import com.eldetia.study.databinding.ItemTextBinding

/**
 * The subjects of the task filter; the chosen one is orange. selectDataCourseId and subjectName
 * are the chosen subject's course ids and name, or every course's ids and no name when none is
 * chosen.
 */
class SubjectAdapter(itemData: ObservableList<TaskScreenResponse>, layoutId: Int, brId: Int) :
    BaseRecyclerViewAdapter<TaskScreenResponse, ItemTextBinding>(itemData, layoutId, brId) {

    private var selectPosition = -1

    val selectDataCourseId: ArrayList<String>
        get() = ArrayList(
            (if (selectPosition in 0 until itemData.size) listOf(itemData[selectPosition]) else itemData)
                .flatMap { subject -> subject.courseList.map { it.id } }
        )

    val subjectName: String
        get() = if (selectPosition in 0 until itemData.size) itemData[selectPosition].subjectName else ""

    fun setSelectPosition(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    override fun bindViewHolder(viewHolder: BaseDataBingViewHolder<ItemTextBinding>, position: Int, t: TaskScreenResponse) {
        super.bindViewHolder(viewHolder, position, t)
        viewHolder.binding.text.text = t.subjectName
        viewHolder.binding.text.setTextColor(
            getColorFromRes(if (position == selectPosition) R.color.color_ff8600 else R.color.color_2b2f36)
        )
    }
}
