/*
 * Lists lessons from a supplier that is read on every count and bind, so it reflects the caller's
 * current list without being handed a new one. Standard RecyclerView notifications are still
 * needed after changes. Each row is a TextView, selected when its roomId equals
 * LessonConstant.roomId. A tap passes that lesson to onSelect.
 */
package com.eldetia.video.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.libvideo.entity.NormalLesson
import com.eldetia.video.R

/**
 * 录播课的讲次：lessons 给出讲次，正在播的那一讲选中，点一讲 onSelect
 * @param isDialog 在讲次弹窗里（竖排）还是播完后的页面上（横排）
 */
class RecordLessonAdapter(
    private val isDialog: Boolean,
    private val lessons: () -> List<NormalLesson>,
    private val onSelect: (NormalLesson) -> Unit
) : RecyclerView.Adapter<RecordLessonAdapter.Holder>() {

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun getItemCount() = lessons().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // The layout's root must be a TextView; otherwise this cast throws.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_record_lesson, parent, false) as TextView
        // Rows in the dialog stretch to full width; elsewhere they keep the layout's own width.
        if (isDialog) view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val lesson = lessons()[position]
        holder.name.text = lesson.name
        // Selection is worked out per bind, so after roomId changes, rows show it only once they
        // are rebound.
        holder.name.isSelected = lesson.roomId == com.eldetia.libvideo.constants.LessonConstant.roomId
        holder.name.setOnClickListener { onSelect(lesson) }
    }
}
