/*
 * Shows only the CourseListData entries from an observable list that may hold other items too. The
 * list's change callback is tied to this adapter, and a tap on a row's restore view passes that
 * course to the listener.
 */
package com.eldetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.study.R

/**
 * The hidden courses, each with its restore button; the list is followed as it changes. Section
 * markers in the list are skipped.
 */
class HiddenAdapter(private val data: ObservableArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnHiddenListener? = null

    /**
     * Filters again on every access. A row's position therefore counts only courses: in [marker,
     * A, marker, B], B sits at position 1.
     */
    private val courses get() = data.filterIsInstance<CourseListData>()

    init {
        // The callback is attached in init, so changes to the list from then on are hooked to this
        // adapter.
        data.addOnListChangedCallback(RedrawOnChange<Any>(this))
    }

    fun setItemListener(listener: OnHiddenListener) {
        this.listener = listener
    }

    /**
     * The count is the number of courses, not data.size.
     */
    override fun getItemCount(): Int = courses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_hidden_course, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses the same filtered view as getItemCount, so positions and count agree.
        val course = courses[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = course.title
        holder.itemView.findViewById<TextView>(R.id.time).text = course.classTime
        // If no listener is set, a tap on restore does nothing.
        holder.itemView.findViewById<TextView>(R.id.recovery).setOnClickListener {
            listener?.onItemHidden(course)
        }
    }

    interface OnHiddenListener {
        fun onItemHidden(location: CourseListData)
    }
}
