package com.eldetia.common.ext

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

/**
 * Shows the drawable in place of the whole text (usually one space), at its own size.
 */
fun SpannableStringBuilder.setImageSpannable(drawable: Drawable): SpannableStringBuilder {
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * As above, for a drawable resource; a missing one leaves the text as it is.
 */
fun SpannableStringBuilder.setImageSpannable(drawableRes: Int): SpannableStringBuilder {
    val drawable = getDrawableFromRes(drawableRes) ?: return this
    return setImageSpannable(drawable)
}

/** The whole text as a link in the colour, underlined or not; the text view needs LinkMovementMethod. */
fun SpannableStringBuilder.toClickableSpan(colorId: Int, underline: Boolean, onClick: () -> Unit): SpannableStringBuilder {
    setSpan(object : android.text.style.ClickableSpan() {
        override fun onClick(widget: android.view.View) = onClick()
        override fun updateDrawState(ds: android.text.TextPaint) {
            ds.color = getColorFromRes(colorId)
            ds.isUnderlineText = underline
        }
    }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/** The text in the colour. */
fun String.toForegroundColorSpan(colorId: Int): SpannableStringBuilder = SpannableStringBuilder(this).apply {
    setSpan(android.text.style.ForegroundColorSpan(getColorFromRes(colorId)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
