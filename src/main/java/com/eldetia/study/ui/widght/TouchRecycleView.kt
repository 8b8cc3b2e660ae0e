package com.eldetia.study.ui.widght

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that asks its IsIntercept, at the start of each touch, whether to keep the
 * touch from its rows; a kept touch reaches no row and does not scroll.
 */
class TouchRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var intercept: IsIntercept? = null
    private var blocking = false

    fun setIntercept(intercept: IsIntercept) {
        this.intercept = intercept
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            blocking = intercept?.isIntercept() == true
        }
        return blocking || super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (blocking) return true
        return super.onTouchEvent(e)
    }

    interface IsIntercept {
        fun isIntercept(): Boolean
    }
}
