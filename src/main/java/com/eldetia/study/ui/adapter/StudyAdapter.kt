/*
 * Binds a mixed list of section-marker strings and CourseListData cards into two row layouts. Card
 * actions go out through two listeners, one for the map and one for typed actions. The list is
 * watched through RedrawOnChange, so any change to it rebinds every row. selectPosition is shared
 * between the long-press handler, which moves it, and binding, which shows the pin button only on
 * that row; the pin button clears it before reporting type "4".
 */
package com.eldetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.common.entity.study.Location
import com.eldetia.common.ext.navigation
import com.eldetia.study.R
import com.eldetia.study.extension.setVisibility

/**
 * The study list: the section markers "1" (in progress), "2" (not started) and "3" (expired, with
 * the hide-all button) as headers, and a card per CourseListData. A card opens the course; its
 * live button asks for the next lesson's room (type "1" live, "3" replay), its address opens the
 * map; a long press selects the card (selectPosition) and shows its pin button (type "4"). The
 * list is followed as it changes.
 */
class StudyAdapter(private val data: ObservableArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The page the list is on; course cards open from it. */
    var activity: Fragment? = null

    /** The long-pressed card, or -1. */
    var selectPosition = -1

    /**
     * Both listeners are optional; until they are set, taps on the address, live, hide and pin
     * buttons do nothing.
     */
    private var itemListener: OnItemMapListener? = null
    private var itemTypeListener: OnItemClickTypeListener? = null

    /**
     * Built with this adapter, so every change of data ends in this adapter's
     * notifyDataSetChanged.
     */
    private val listChanged = RedrawOnChange<Any>(this)

    init {
        data.addOnListChangedCallback(listChanged)
    }

    fun setItemListener(listener: OnItemMapListener) {
        itemListener = listener
    }

    fun setItemTypeListener(listener: OnItemClickTypeListener) {
        itemTypeListener = listener
    }

    /**
     * Any String counts as a header, whatever its text; every other item is treated as a card and
     * later cast to CourseListData.
     */
    override fun getItemViewType(position: Int): Int = if (data[position] is String) TYPE_HEADER else TYPE_COURSE

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) R.layout.item_study_header else R.layout.item_study_course
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val view = holder.itemView
        // For headers, "1" and "2" have their own titles and any other string gets the expired
        // title. Only "3" shows the hide-all button, which reports type "2" with no data.
        if (item is String) {
            view.findViewById<TextView>(R.id.title).setText(
                when (item) {
                    "1" -> R.string.study_section_progressing
                    "2" -> R.string.study_section_not_started
                    else -> R.string.study_section_expired
                }
            )
            val hide = view.findViewById<TextView>(R.id.hide)
            hide.setVisibility(item == "3")
            hide.setOnClickListener { itemTypeListener?.onItemClickType("2", null) }
            return
        }
        // A non-String item that is not a CourseListData throws here on the cast.
        val course = item as CourseListData
        view.findViewById<TextView>(R.id.title).text = course.title
        view.findViewById<TextView>(R.id.time).text = course.classTime
        view.findViewById<TextView>(R.id.lesson).text = course.nextLesson?.title
        val address = view.findViewById<TextView>(R.id.address)
        address.setVisibility(course.location != null)
        address.text = course.location?.name
        address.setOnClickListener { itemListener?.onItemMap(course.location) }
        val live = view.findViewById<TextView>(R.id.live)
        val status = course.nextLesson?.status
        // The next lesson's status picks the button: "1" or "2" shows go-live and reports type
        // "1", while "3" shows replay and reports type "3". Any other status, or no next lesson,
        // hides it. The room id is the data reported.
        live.setVisibility(status == "1" || status == "2" || status == "3")
        live.setText(if (status == "3") R.string.study_replay else R.string.study_go_live)
        live.setOnClickListener {
            itemTypeListener?.onItemClickType(if (status == "3") "3" else "1", course.nextLesson?.roomId)
        }
        val top = view.findViewById<TextView>(R.id.call_top)
        // Visible only on the long-pressed row; the label follows topSort, where "1" means the
        // card is already pinned.
        top.setVisibility(selectPosition == position)
        top.setText(if (course.topSort == "1") R.string.study_cancel_top else R.string.study_top)
        top.setOnClickListener {
            selectPosition = -1
            itemTypeListener?.onItemClickType("4", course)
        }
        // Moving the selection rebinds the old and new rows, so at most one pin button shows; for
        // example, old 2 and new 5 redraws rows 2 and 5. Returning true consumes the press, so the
        // click handler does not also open the course.
        view.setOnLongClickListener {
            val old = selectPosition
            selectPosition = holder.bindingAdapterPosition
            if (old != -1) notifyItemChanged(old)
            notifyItemChanged(selectPosition)
            true
        }
        view.setOnClickListener {
            "/study/class/details".navigation(
                android.os.Bundle().apply {
                    putString("course_id", course.id)
                    // The business value comes from the hosting fragment's arguments; with no
                    // activity set, null is put.
                    putString("business", activity?.arguments?.getString("business"))
                }
            )
        }
    }

    interface OnItemMapListener {
        fun onItemMap(location: Location?)
    }

    interface OnItemClickTypeListener {
        fun onItemClickType(type: String, data: Any?)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_COURSE = 1
    }
}
