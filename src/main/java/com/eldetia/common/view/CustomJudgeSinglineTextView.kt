/*
 * A single-line TextView that checks whether its whole text, measured with its paint, is wider
 * than the space inside its horizontal padding, and logs the answer on each draw.
 */
package com.eldetia.common.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.eldetia.common.ext.logi

/**
 * 单行textView判断文字是否超出显示范围
 */
class CustomJudgeSinglineTextView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null,
        defStyleAttr: Int = -1) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    private val availableWidth: Int
        get() = width - paddingStart - paddingEnd

    /**
     * 判断文本的宽度是否超出可用宽度
     */
    fun isOverFlowed(): Boolean {
        // The text is measured as one unbroken line. Before layout the width is 0, so
        // availableWidth is negative and the result is true.
        val measureText = paint.measureText(text.toString())
        logi { "isOverFlowed:${measureText} ===== ${availableWidth}" }
        return measureText > availableWidth
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        logi { "onDraw:${isOverFlowed()}" }
    }
}
