package com.eldetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.study.ClassForm
import com.eldetia.common.entity.study.CourseType
import com.eldetia.common.entity.study.Subject
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.study.R

/**
 * The filter grid of the study screen: a String is a section title over a whole row, a Subject,
 * CourseType or ClassForm a choice. clickMap holds the chosen value of each kind (subject_id,
 * course_type, class_form; "0" for none); tapping a choice picks it, or drops it when it was
 * picked, and tells the listener its kind ("1" subject, "2" course type, "3" class form) and
 * value.
 */
class SelectAdapter(var data: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var clickMap: HashMap<String, String> = hashMapOf(
        "subject_id" to "0", "course_type" to "0", "class_form" to "0"
    )

    private var listener: SelectClickListener? = null

    fun setListener(listener: SelectClickListener) {
        this.listener = listener
    }

    /** Drops every choice. */
    fun clearMap() {
        clickMap["subject_id"] = "0"
        clickMap["course_type"] = "0"
        clickMap["class_form"] = "0"
        notifyDataSetChanged()
    }

    /** Drops every choice of the map the grid shows now. */
    fun clearClick() = clearMap()

    override fun getItemViewType(position: Int): Int = if (data[position] is String) 0 else 1

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_select_title else R.layout.item_select_cell
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val text = holder.itemView.findViewById<TextView>(R.id.name)
        val (key, type, name, value) = when (item) {
            is Subject -> listOf("subject_id", "1", item.name, item.valX ?: "0")
            is CourseType -> listOf("course_type", "2", item.name, item.valX ?: "0")
            is ClassForm -> listOf("class_form", "3", item.name, item.valX ?: "0")
            else -> {
                text.text = item.toString()
                return
            }
        }
        text.text = name
        val selected = clickMap[key] == value
        text.isSelected = selected
        text.setTextColor(getColorFromRes(if (selected) R.color.color_ff8600 else R.color.color_2b2f36))
        holder.itemView.setOnClickListener {
            clickMap[key] = if (selected) "0" else value
            notifyDataSetChanged()
            listener?.onSelect(type, clickMap[key] ?: "0")
        }
    }

    interface SelectClickListener {
        fun onSelect(type: String, data: Any)
    }
}
