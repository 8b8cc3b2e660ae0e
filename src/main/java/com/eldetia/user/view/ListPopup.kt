/*
 * Builds a vertical list of text rows, one per item, in a popup that drops below the anchor.
 */
package com.eldetia.user.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.user.R

/** A list of [items] dropped below [anchor]; a tap closes it and tells [onClick] the item's position. */
fun showListPopupWindow(context: Context, items: List<String>, anchor: View, onClick: (Int) -> Unit) {
    val list = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(getColorFromRes(R.color.color_ffffff))
    }
    // The last argument makes the popup focusable, so it takes the back key and a touch outside
    // closes it.
    val popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    items.forEachIndexed { i, item ->
        list.addView(TextView(context).apply {
            text = item
            // The padding is in raw pixels, not dp.
            setPadding(40, 24, 40, 24)
            setTextColor(getColorFromRes(R.color.color_2b2f36))
            setOnClickListener {
                // The popup closes before onClick gets the item's index in items.
                popup.dismiss()
                onClick(i)
            }
        })
    }
    // An empty items list still shows the popup, with no rows.
    popup.showAsDropDown(anchor)
}
