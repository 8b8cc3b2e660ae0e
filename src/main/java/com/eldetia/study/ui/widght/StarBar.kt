package com.eldetia.study.ui.widght

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.eldetia.study.R

/**
 * Five stars in a row: a tap on the n-th sets n stars and tells onRatingChangeListener, while the
 * bar is clickable; setStar shows a given number.
 */
class StarBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onRatingChangeListener: ((Float) -> Unit)? = null
    var rating = 0f
        private set

    init {
        orientation = HORIZONTAL
        isClickable = true
        val size = resources.getDimensionPixelSize(R.dimen.dp_24)
        for (i in 1..5) {
            addView(ImageView(context).apply {
                setImageResource(R.drawable.icon_star)
                setOnClickListener {
                    if (this@StarBar.isClickable) {
                        setStar(i.toFloat())
                        onRatingChangeListener?.invoke(rating)
                    }
                }
            }, LayoutParams(size, size).apply { marginEnd = size / 3 })
        }
        setStar(0f)
    }

    fun setStar(star: Float) {
        rating = star
        for (i in 0 until childCount) getChildAt(i).isSelected = i < star
    }
}
