/*
 * Shows a mixed list of lesson titles and LiveMaterial entries, and picks each row's layout by the
 * item's type. Taps are passed to the open and share functions.
 */
package com.eldetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.study.LiveMaterial
import com.eldetia.study.R

/** A live course's materials: a lesson's title (a String), then its files, each opened or shared on a tap. */
class OnlineMaterialsAdapter(
    private val list: ArrayList<Any>,
    private val open: (LiveMaterial) -> Unit,
    private val share: (LiveMaterial) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    /**
     * Any item that is not a LiveMaterial gets type 0, the title layout.
     */
    override fun getItemViewType(position: Int): Int = if (list[position] is LiveMaterial) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(if (viewType == 1) R.layout.item_online_material else R.layout.item_online_material_title, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        val view = holder.itemView
        // Title rows show the item's toString() and expect the title layout's root to be a
        // TextView.
        if (item !is LiveMaterial) {
            (view as TextView).text = item.toString()
            return
        }
        // name and fileName are joined with nothing between them.
        view.findViewById<TextView>(R.id.name).text = "${item.name}${item.fileName}"
        view.setOnClickListener { open(item) }
        // Only the share view calls share. A tap anywhere else on the row calls open.
        view.findViewById<TextView>(R.id.share).setOnClickListener { share(item) }
    }
}
