/*
 * Reads its lectures through the list function each time it needs them, so it reflects whatever
 * that function returns now. One extra footer row follows the lectures.
 */
package com.eldetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.study.Lecture
import com.eldetia.study.R
import com.eldetia.study.databinding.ItemPublicLiteracyBinding

/**
 * A literacy course's lectures, one row each bound by bind, and a last row that asks to follow the
 * official account (onOfficialAccountClickAction).
 */
class LiteracyLessonAdapter(
    private val list: () -> List<Lecture>,
    private val onOfficialAccountClickAction: () -> Unit,
    private val bind: (Lecture, ItemPublicLiteracyBinding, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * For example, with 3 lectures the adapter has 4 rows, and position 3 is the footer.
     */
    override fun getItemCount(): Int = list().size + 1

    /**
     * Type 0 is a lecture row and type 1 is the footer.
     */
    override fun getItemViewType(position: Int): Int = if (position < list().size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The footer's click is set once, when its view is created.
        val view = if (viewType == 0) inflater.inflate(R.layout.item_public_literacy, parent, false)
        else inflater.inflate(R.layout.item_literacy_official, parent, false).apply { setOnClickListener { onOfficialAccountClickAction() } }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer has nothing to bind. Lecture rows are bound through DataBindingUtil at each
        // bind.
        if (position < list().size) bind(list()[position], DataBindingUtil.bind(holder.itemView)!!, position)
    }
}
