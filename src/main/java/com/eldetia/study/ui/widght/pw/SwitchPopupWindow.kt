/*
 * A full-width, focusable popup that lists the babies given to setAdapter over a dimmed activity.
 * setAdapter copies the list into babies, which the inner adapter reads for its count and its
 * binding, so the rows follow the latest call. showAtLocation dims the background to 0.5. dismiss
 * is overridden to restore it to 1, so the close button, a row tap and the window's own dismissals
 * all undo the dim.
 */
package com.eldetia.study.ui.widght.pw

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.user.BabyInfo
import com.eldetia.study.R
import com.eldetia.study.extension.setBackgroundAlpha

/**
 * Bottom sheet listing the babies to switch to; the default one is shown in orange. Tapping
 * another baby closes the sheet and hands its id to selectCallback.
 */
class SwitchPopupWindow(
    private val context: Context,
    private val selectCallback: (String) -> Unit = {}
) : PopupWindow(context) {

    // Owned list: setAdapter replaces its contents instead of keeping the caller's list.
    private val babies = ArrayList<BabyInfo>()
    private val recyclerView: RecyclerView

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // Focusable and outside-touchable, with a background set, lets a touch outside the sheet
        // close it through dismiss.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        val root = LayoutInflater.from(context).inflate(R.layout.layout_switch_pu, null)
        root.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        recyclerView = root.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = BabyListAdapter()
        contentView = root
    }

    fun setAdapter(list: ArrayList<BabyInfo>) {
        babies.clear()
        babies.addAll(list)
        // Rebinds every row, so the orange highlight follows the new default.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        setBackgroundAlpha(this, 0.5f, context)
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        setBackgroundAlpha(this, 1f, context)
        super.dismiss()
    }

    private inner class BabyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_switch_baby, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val baby = babies[position]
            val name = holder.itemView.findViewById<TextView>(R.id.name)
            name.text = baby.real_name
            name.setTextColor(getColorFromRes(if (baby.isChosenBaby()) R.color.color_ff8600 else R.color.color_2b2f36))
            holder.itemView.setOnClickListener {
                // The sheet closes on any tap, but the callback fires only for a baby that is not
                // already the default, so tapping the current one just closes it.
                dismiss()
                if (!baby.isChosenBaby()) selectCallback(baby.id)
            }
        }

        override fun getItemCount(): Int = babies.size
    }
}
