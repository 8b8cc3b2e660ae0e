package com.eldetia.common.ext

import android.graphics.drawable.Drawable
import android.widget.TextView

/** Puts [drawable] at the end of the text, [padding] px from it. */
fun TextView.setDrawableEnd(drawable: Drawable?, padding: Int = 0) {
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    setCompoundDrawables(null, null, drawable, null)
    compoundDrawablePadding = padding
}

/** Takes the compound drawables off the text. */
fun TextView.clearDrawable() = setCompoundDrawables(null, null, null, null)
