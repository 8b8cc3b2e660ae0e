package com.eldetia.study.extension

import android.view.View

/**
 * Null, or an empty text, list or map.
 */
fun Any?.isNull(): Boolean = when (this) {
    null -> true
    is CharSequence -> isEmpty()
    is Collection<*> -> isEmpty()
    is Map<*, *> -> isEmpty()
    else -> false
}

@JvmName("isNullValue")
fun isNull(value: Any?): Boolean = value.isNull()

/**
 * GONE when isGone, else VISIBLE.
 */
fun View.setVisibilityGone(isGone: Boolean) {
    visibility = if (isGone) View.GONE else View.VISIBLE
}

@JvmName("setVisibilityGoneOf")
fun setVisibilityGone(view: View, isGone: Boolean) = view.setVisibilityGone(isGone)

/**
 * VISIBLE when isVisible, else GONE.
 */
fun View.setVisibility(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * The value as an Int: a number or its text; anything else, null included, is 0.
 */
fun Any?.toNullInt(): Int = this?.toString()?.trim()?.toIntOrNull() ?: 0

@JvmName("toNullIntOf")
fun toNullInt(value: Any?): Int = value.toNullInt()
