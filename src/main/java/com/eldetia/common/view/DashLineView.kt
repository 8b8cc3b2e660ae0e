/*
 * Draws one dashed line across a view. The line runs horizontally along the top edge when the view
 * is wider than tall, and otherwise vertically down the left edge. onSizeChanged records the size,
 * and init() creates the paint, path and dash effect at construction. setLineAttribute and
 * setLineEffect swap the style and invalidate, so onDraw rebuilds the path with the current
 * effect.
 */
package com.eldetia.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.util.AttributeSet
import android.view.View
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes

/**
 * the Path to dashLine
 */
class DashLineView @JvmOverloads constructor(
    private val ct:Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : View(ct, attrs, defStyleAttr) {
    private var mWidth = 0 // View  宽度
    private var mHeight = 0 // View  高度
    private var mPaint: Paint? = null
    private var effects: PathEffect? = null
    private val defaultColor = R.color.color_e3e4e8.getColorFromRes()
    private var mPath: Path? = null
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }
    private fun init() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.color = defaultColor //默认颜色
        // The initial width comes from a dimension resource in pixels, while setLineAttribute
        // takes dp and converts it.
        mPaint!!.strokeWidth = R.dimen.dp_1.getDimensFromRes().toFloat() //值越大 线越粗
        mPath = Path() // 初始化Path
        // The intervals alternate on and off lengths in pixels: 4 drawn, then 2 skipped.
        effects = DashPathEffect(floatArrayOf(4f, 2f), 0f) // 初始化 虚线样式 ，值越大虚线越大。
    }

    /**
     * @param rgb 线的颜色，为0时使用默认颜色
     * @param linemWidth 线的宽度(dp)，为0时使用1
     * @param f 虚线样式，为空时使用默认样式
     */
    fun setLineAttribute(
        rgb: Int,
        linemWidth: Float,
        f: FloatArray?
    ) {
        // Zero means "use the default" for both color and width, so fully transparent black cannot
        // be chosen through rgb.
        val mrgb=if(rgb==0) defaultColor else rgb
        val mLineWidth=if(linemWidth==0f) 1.toFloat() else linemWidth
        val floats=f?:floatArrayOf(4f, 2f)
        effects = DashPathEffect(floats, 0f) // 初始化 虚线样式 ，值越大虚线越大
        mPaint!!.strokeWidth = dip2px(ct, mLineWidth).toFloat() // 设置线宽 ，值越大线越宽
        mPaint!!.color = mrgb //  设置线的颜色
        invalidate()
    }

    fun setLineEffect(f: FloatArray) {
        effects = DashPathEffect(f, 0f)
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Reset on each draw so segments from earlier draws do not pile up.
        mPath!!.reset()
        mPath!!.moveTo(0f, 0f)
        // A square view gets a vertical line.
        if (mWidth > mHeight) mPath!!.lineTo(mWidth.toFloat(), 0f) // 横线
        else mPath!!.lineTo(0f, mHeight.toFloat()) // 竖线
        mPaint!!.pathEffect = effects
        canvas.drawPath(mPath!!, mPaint!!)
    }

    companion object {
        /**
         * dp to px
         */
        private fun dip2px(context: Context, f: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 rounds to the nearest pixel: 1.5dp at density 3 gives 4.5 + 0.5 = 5px.
            return (f * scale + 0.5f).toInt()
        }
    }

    /**
     * Must stay after the property declarations. Initializers run in order, so placed earlier,
     * mPaint, mPath and effects would be reset to null, and defaultColor would be read before it
     * is set.
     */
    init {
        init()
    }
}
