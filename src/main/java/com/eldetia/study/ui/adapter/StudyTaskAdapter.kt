/*
 * Binds StudyTask items one per row into a single layout and opens a task's web page on tap. A
 * RedrawOnChange registered on the list rebinds all rows on any change.
 */
package com.eldetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.study.StudyTask
import com.eldetia.common.ext.navigation
import com.eldetia.study.R
import com.eldetia.study.extension.setVisibility

/**
 * The study tasks: name, course, deadline and a done mark; a tap opens the task's page. The
 * list is followed as it changes.
 */
class StudyTaskAdapter(private val data: ObservableArrayList<StudyTask>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        data.addOnListChangedCallback(RedrawOnChange<StudyTask>(this))
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_study_task, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val task = data[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.name).text = task.name
        view.findViewById<TextView>(R.id.course).text = task.courseName
        view.findViewById<TextView>(R.id.deadline).text = task.deadline
        // The done mark shows only for status "1"; any other status, or none, hides it.
        view.findViewById<TextView>(R.id.status).setVisibility(task.status == "1")
        view.setOnClickListener {
            // Tapping a task with a null or empty h5_url does nothing; otherwise the url goes to
            // the web route as web_url.
            if (!task.h5_url.isNullOrEmpty()) {
                "/study/class/web".navigation(android.os.Bundle().apply { putString("web_url", task.h5_url) })
            }
        }
    }
}
