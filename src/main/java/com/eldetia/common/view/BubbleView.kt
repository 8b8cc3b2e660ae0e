/*
 * Count badge: setting text hides the view unless the text parses to a positive integer, and
 * widens it for values above 9. Drawing paints a filled pill with a stroked border, then the text
 * centred with a separate paint. The paints are configured once in the constructor, so text size
 * and colour are copied from the view only at creation.
 */
package com.eldetia.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes

/**
 * 自定义气泡View
 * */
class BubbleView : AppCompatTextView {
	private val mPaint: Paint = Paint()
	private val mTextPaint: Paint = Paint()
	private val mLinePaint: Paint = Paint()

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		mPaint.apply {
			color = getColorFromRes(R.color.color_ff4d07)
			isAntiAlias = true
			style = Paint.Style.FILL
		}

		mTextPaint.apply {
			isAntiAlias = true
			style = Paint.Style.FILL
			strokeWidth = 8f
			isFakeBoldText = true
			textSize = this@BubbleView.textSize
			color = this@BubbleView.textColors.defaultColor
			textAlign = Paint.Align.CENTER
		}

		mLinePaint.apply {
			isAntiAlias = true
			color = getColorFromRes(R.color.color_ffffff)
			style = Paint.Style.STROKE
			strokeWidth = 2f
		}
	}

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context) : this(context, null)

	override fun onDraw(canvas: Canvas?) {
		val width: Float = measuredWidth.toFloat()
		val height: Float = measuredHeight.toFloat()
		val rectF = RectF(0f, 0f, width, height)

		val radius: Float = height / 2f
		// Insets the border by half the stroke less half a pixel so it stays inside the bounds: 2
		// / 2 - 0.5 = 0.5.
		val sw: Float = mLinePaint.strokeWidth / 2f - 0.5f
		val oval = RectF(0f + sw, 0f + sw, width - sw, height - sw)
		canvas?.drawRoundRect(rectF, radius, radius, mPaint)
		canvas?.drawRoundRect(oval, radius, radius, mLinePaint)

		val fontMetrics = mTextPaint.fontMetrics
		// Distance from the vertical centre to the baseline that centres the glyph box vertically.
		val baseLine = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom
		canvas!!.drawText(text.toString(), rectF.centerX(), rectF.centerY() + baseLine, mTextPaint)
	}

	override fun setText(text: CharSequence?, type: TextView.BufferType?) {
		if (text.isNullOrEmpty()) {
			visibility = View.GONE
		} else {
			// Non-numeric text falls back to 0 and so hides the badge.
			val textNum: Int = try {
				text.toString().toInt()
			} catch (e: Throwable) {
				e.printStackTrace()
				0
			}
			if (textNum <= 0) {
				visibility = View.GONE
			} else {
				visibility = View.VISIBLE

				val layoutParam: ViewGroup.LayoutParams = layoutParams
				val height: Int = layoutParam.height
				// Counts of 10 or more get a width of 1.27 times the height, e.g. height 40 gives
				// 50; smaller counts stay square.
				layoutParam.width = if (textNum > 9) {
					(height * 1.270f).toInt()
				} else {
					height
				}
				layoutParams = layoutParam
				invalidate()
			}
		}
		super.setText(text, type)
	}
}
