/*
 * Replaces the spanned text with a badge: the text inside a rounded outline, drawn with its own
 * paint. getSize and draw compute the same width from the badge text plus pad on each side, and
 * getSize also adds marginEnd, which draw leaves blank as a gap after the outline.
 */
package com.eldetia.common.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes

/**
 * A badge over the spanned text: a rounded outline (strokeColorRes, schoolStrokeWidth px, corner
 * schoolRoundRadius px) around the text in textColorRes at textSizeRes, with marginEnd px after it.
 */
class RoundStrokeBgSpannable(
    private val strokeColorRes: Int,
    private val textColorRes: Int,
    private val textSizeRes: Int,
    private val marginEnd: Int = 0,
    private val schoolRoundRadius: Float,
    private val schoolStrokeWidth: Float
) : ReplacementSpan() {

    /**
     * Space between the outline's side and the text, e.g. stroke 1 and radius 4 give 5 px.
     */
    private val pad get() = schoolStrokeWidth + schoolRoundRadius

    /**
     * A copy, so the badge text size and the stroke and colour set in draw never reach the line's
     * own paint.
     */
    private fun badgePaint(paint: Paint) = Paint(paint).apply { textSize = getDimensFromRes(textSizeRes).toFloat() }

    /**
     * e.g. text 40, pad 5, marginEnd 6 give 56 px; fm is left as is, so the line keeps its height.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (badgePaint(paint).measureText(text, start, end) + 2 * pad + marginEnd).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val p = badgePaint(paint)
        val half = schoolStrokeWidth / 2
        p.style = Paint.Style.STROKE
        p.strokeWidth = schoolStrokeWidth
        p.color = getColorFromRes(strokeColorRes)
        // Half a stroke inset on the left and right keeps the stroke within the reserved width;
        // top and bottom sit half a stroke outside the badge text's ascent and descent around
        // baseline y.
        canvas.drawRoundRect(x + half, y + p.ascent() - half, x + p.measureText(text, start, end) + 2 * pad - half,
            y + p.descent() + half, schoolRoundRadius, schoolRoundRadius, p)
        p.style = Paint.Style.FILL
        p.color = getColorFromRes(textColorRes)
        canvas.drawText(text, start, end, x + pad, y.toFloat(), p)
    }
}
