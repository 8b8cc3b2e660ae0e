/*
 * Draws a one-colour rounded rectangle whose edges follow the tabs' PositionData.
 * onPositionDataProvide stores the tab bounds, onPageScrolled recomputes lineRect from them and
 * invalidates, and onDraw only paints the stored rectangle. Until the first scroll callback the
 * rectangle is empty and nothing shows.
 */
package com.eldetia.common.view.magicindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * The study home's tab mark: a pill of one colour behind the whole selected title, lineHeight
 * high and yOffset above the bottom, that slides and stretches between titles while the pager
 * scrolls.
 */
class CustomStudyHomeIndicator(context: Context) : View(context), IPagerIndicator {
    var lineHeight = 0f
    var roundRadius = 0f
    var yOffset = 0f
    /**
     * Setting the colour repaints at once; the size fields take effect only on the next scroll.
     */
    var colors = Color.WHITE
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    /**
     * The initializer of colors stores its value without running the setter, so paint is not
     * touched before it exists.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = colors
    }
    private val lineRect = RectF()
    private var positionDataList: List<PositionData> = emptyList()

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positionDataList.isEmpty()) return
        // Clamping makes next equal current on the last tab, so the pill stays in place there.
        val current = positionDataList[position.coerceIn(0, positionDataList.size - 1)]
        val next = positionDataList[(position + 1).coerceIn(0, positionDataList.size - 1)]
        // Linear blend of the two tabs' edges: for a left edge going from 0 to 200 at offset 0.25,
        // the result is 50.
        lineRect.left = current.mLeft + (next.mLeft - current.mLeft) * positionOffset
        lineRect.right = current.mRight + (next.mRight - current.mRight) * positionOffset
        // Measured up from the view's current height, so a resize shows only after the next
        // scroll.
        lineRect.top = height - lineHeight - yOffset
        lineRect.bottom = height - yOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positionDataList = dataList
    }
}
