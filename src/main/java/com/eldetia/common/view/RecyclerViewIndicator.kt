package com.eldetia.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes

/**
 * A short scroll bar under a horizontal list: the thumb, half the track wide, moves across the track
 * as the list scrolls over its extra width.
 */
class RecyclerViewIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = getColorFromRes(R.color.color_f8f9fb) }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = getColorFromRes(R.color.color_ffd700) }
    private val rect = RectF()
    private var progress = 0f
    private var recyclerView: RecyclerView? = null
    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            progress = if (scrollRange > 0) recyclerView.computeHorizontalScrollOffset() / scrollRange else 0f
            invalidate()
        }
    }
    private var scrollRange = 0f

    /**
     * Follows [rv]; [range] is how far (px) the list scrolls from start to end.
     */
    fun bindRecyclerView(rv: RecyclerView, range: Float) {
        recyclerView?.removeOnScrollListener(listener)
        recyclerView = rv
        scrollRange = range
        progress = 0f
        rv.addOnScrollListener(listener)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val thumbWidth = width / 2f
        val left = (width - thumbWidth) * progress.coerceIn(0f, 1f)
        rect.set(left, 0f, left + thumbWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
    }
}
