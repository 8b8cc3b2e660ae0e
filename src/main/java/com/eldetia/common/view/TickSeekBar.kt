/*
 * Draws small dots over a seek bar at progress positions, after the bar itself is drawn, in each
 * tick's colour. Assigning ticks redraws the bar.
 */
package com.eldetia.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatSeekBar
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes

/**
 * 播放进度条：在进度上标出互动事件的位置（小圆点）
 */
class TickSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    /**
     * 一个标记
     * @property position 位置（与进度同单位）
     * @property color 颜色
     */
    data class TickData(
        val position: Int,
        @ColorRes val color: Int = R.color.color_ffffff
    )

    /** 要标出的位置 */
    var ticks: List<TickData> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With max 0 or below, nothing is drawn, which also keeps the division by max below from
        // running on zero.
        if (max <= 0 || ticks.isEmpty()) return
        val left = paddingLeft.toFloat()
        val width = (this.width - paddingLeft - paddingRight).toFloat()
        val cy = height / 2f
        // A radius of 2 dp, in pixels.
        val radius = resources.displayMetrics.density * 2
        ticks.forEach {
            // Positions outside 0..max are skipped rather than drawn off the track.
            if (it.position in 0..max) {
                paint.color = getColorFromRes(it.color)
                // x = left + width·position/max; e.g. left 20, width 400, max 100 and position 25
                // give 120.
                canvas.drawCircle(left + width * it.position / max, cy, radius, paint)
            }
        }
    }
}
