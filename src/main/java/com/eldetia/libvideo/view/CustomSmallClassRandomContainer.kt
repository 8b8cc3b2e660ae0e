package com.eldetia.libvideo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The row on the board where students invited to the stage show: each tile added is [mHeight]
 * high and 4:3 wide.
 */
class CustomSmallClassRandomContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The tiles' height in px, set once the screen is measured. */
    var mHeight = 0

    init {
        orientation = HORIZONTAL
    }

    /** Puts a tile on the stage. */
    fun addTile(view: View) {
        addView(view, LayoutParams(mHeight * 4 / 3, mHeight))
    }
}
