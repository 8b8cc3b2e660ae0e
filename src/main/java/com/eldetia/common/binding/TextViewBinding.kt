package com.eldetia.common.binding

import android.graphics.Typeface
import android.widget.TextView

/**
 * The medium weight of the system font, or the regular one.
 */
fun TextView.setTextViewTypefaceMedium(isMedium: Boolean) {
    typeface = if (isMedium) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT
}
