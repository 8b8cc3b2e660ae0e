package com.eldetia.common.view.dropdownmenu.listener

import android.content.Context

/** A tap on the title of menu [posClicked] of a DropDownMenu. */
interface OnMenuClickListener {
    fun onMenuClickListener(context: Context, posClicked: Int)
}
