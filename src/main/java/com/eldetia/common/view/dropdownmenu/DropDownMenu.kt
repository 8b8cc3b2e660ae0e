package com.eldetia.common.view.dropdownmenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.view.dropdownmenu.listener.OnMenuClickListener

/**
 * A row of menu titles; a tap on one asks the listener, which hands the menu's content to
 * setDropWindow, shown below the row until dismissed.
 */
class DropDownMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var listener: OnMenuClickListener? = null
    private var onDismiss: (() -> Unit)? = null
    private var popup: PopupWindow? = null
    private val titles get() = (0 until childCount).map { getChildAt(it) as TextView }

    fun initMenu(names: Array<String>, isShowLine: Boolean) {
        removeAllViews()
        names.forEachIndexed { i, name ->
            addView(TextView(context).apply {
                text = name
                gravity = android.view.Gravity.CENTER
                setTextColor(getColorFromRes(R.color.color_2b2f36))
                setOnClickListener { listener?.onMenuClickListener(context, i) }
            }, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
    }

    fun setOnMenuClickListener(l: OnMenuClickListener) {
        listener = l
    }

    fun setOnDismiss(block: () -> Unit) {
        onDismiss = block
    }

    /** The title's colour: [color] (a colour int), or the plain one when null. */
    fun setLabelColor(position: Int, color: Int?) = titles[position].setTextColor(color ?: getColorFromRes(R.color.color_2b2f36))

    /** Renames title [position]: [title] with [suffix] (e.g. a count) after it. */
    fun setCurrentTitle(position: Int, title: String, isChecked: Boolean = false, suffix: String = "") {
        titles.getOrNull(position)?.text = title + suffix
    }

    fun setMenuClickable(clickable: Boolean, position: Int) {
        titles.getOrNull(position)?.isEnabled = clickable
    }

    /** Lets the titles be tapped, or not (while a list loads). */
    fun setCanClick(canClick: Boolean) = titles.forEach { it.isEnabled = canClick }

    fun setDropWindow(content: View) {
        (content.parent as? ViewGroup)?.removeView(content)
        popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setOnDismissListener { onDismiss?.invoke() }
            showAsDropDown(this@DropDownMenu)
        }
    }

    fun dismiss() {
        popup?.dismiss()
    }
}
