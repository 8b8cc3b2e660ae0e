package com.eldetia.user.view

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

/** A list of [items] dropped below [anchor]; a tap closes it and tells [onClick] the item's position. */
fun showListPopupWindow(context: Context, items: List<String>, anchor: View, onClick: (Int) -> Unit) {
    ListPopupWindow(context).apply {
        setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, items))
        anchorView = anchor
        width = anchor.resources.displayMetrics.widthPixels / 3
        isModal = true
        setOnItemClickListener { _, _, position, _ ->
            dismiss()
            onClick(position)
        }
        show()
    }
}
