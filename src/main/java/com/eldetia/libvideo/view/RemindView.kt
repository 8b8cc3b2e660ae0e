/*
 * Shows a teacher reminder text and hides it 3 seconds later.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * 老师的轻提醒：显示提醒内容，3 秒后隐藏。
 */
class RemindView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val hideRunnable = Runnable { visibility = View.GONE }

    init {
        setTextColor(Color.WHITE)
        visibility = View.GONE
    }

    fun showRemind(content: String) {
        // Dropping the pending hide first gives a new reminder its full 3 seconds instead of
        // letting it vanish on the old reminder's timer.
        removeCallbacks(hideRunnable)
        text = content
        visibility = View.VISIBLE
        postDelayed(hideRunnable, 3000L)
    }

    fun release() {
        removeCallbacks(hideRunnable)
        visibility = View.GONE
    }
}
