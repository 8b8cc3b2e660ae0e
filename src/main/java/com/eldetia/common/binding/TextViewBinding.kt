package com.eldetia.common.binding

import android.graphics.Typeface
import android.widget.TextView

/**
 * The medium weight of the system font, or the regular one.
 */
fun TextView.setTextViewTypefaceMedium(isMedium: Boolean) {
    typeface = if (isMedium) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT
}

/**
 * Bold while the field holds text, regular while it shows its hint.
 */
fun TextView.setEditTextStyleWithBold(isBold: Boolean) {
    typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}

/**
 * Bold drawn by the paint, for fonts without a bold face.
 */
fun TextView.isFakeBoldText(isBold: Boolean) {
    paint.isFakeBoldText = isBold
    invalidate()
}
