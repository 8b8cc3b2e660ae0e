package com.eldetia.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * The floating AI entry: it can be dragged, and when let go it moves to the nearer side of its
 * parent; a touch that does not move is a click. showFloating(false) tucks half of it behind that
 * side, as while the page scrolls, and showFloating(true) brings it back.
 */
class AiEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var clickListener: (() -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f
    private var dragged = false

    fun setOnDragViewClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    fun showFloating(show: Boolean) = animate().x(sideX(show)).setDuration(200).start()

    private fun sideX(show: Boolean): Float {
        val parentWidth = (parent as? View)?.width ?: return x
        val tuck = if (show) 0f else width / 2f
        return if (x + width / 2f > parentWidth / 2f) parentWidth - width + tuck else -tuck
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                dragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                if (dragged || abs(dx) > touchSlop || abs(dy) > touchSlop) {
                    dragged = true
                    x += dx
                    y += dy
                    lastX = event.rawX
                    lastY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> if (dragged) showFloating(true) else clickListener?.invoke()
        }
        return true
    }
}
