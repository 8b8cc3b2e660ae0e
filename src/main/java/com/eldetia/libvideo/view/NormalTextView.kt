/*
 * Breaks text into lines at the measured available width by inserting explicit newlines. Each text
 * change registers a one-shot global layout listener, since width is known only after layout; it
 * measures every source line with the view's paint and sets the split result as the text.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

/**
 * 按控件宽度自动换行的TextView
 */
class NormalTextView : AppCompatTextView {

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr)

    /**
     * 文本自适应
     */
    fun setAdaptiveText(text: String) {
        setText(text)
        initAutoSplitTextView()
    }

    /**
     * 文本发生变化时，文字自适应
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        initAutoSplitTextView()
    }

    /**
     * The listener removes itself first, so each registration splits once; an empty result leaves
     * the text as it was.
     */
    private fun initAutoSplitTextView() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val newText: CharSequence = autoSplitText(this@NormalTextView)
                if (!TextUtils.isEmpty(newText)) {
                    text = newText
                }
            }
        })
    }

    private fun autoSplitText(tv: TextView): CharSequence {
        val srcText = tv.text.toString()
        val paint: TextPaint = tv.paint
        val tvWidth = (tv.width - tv.paddingLeft - tv.paddingRight).toFloat()
        // Before layout the width is zero, so the text comes back unchanged.
        if (srcText.isEmpty() || tvWidth <= 0) {
            return srcText
        }

        val sbNewText = StringBuilder()
        // Carriage returns are dropped and trailing empty lines removed before splitting.
        srcText.replace("\r".toRegex(), "").split("\n".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray().forEach { oneLineText: String ->
                if (paint.measureText(oneLineText) <= tvWidth) { // 如果整行宽度在控件可用宽度之内，就不处理了
                    sbNewText.append(oneLineText)
                } else { // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                    var startPos = 0
                    var endPos = 0
                    while (endPos != oneLineText.length) {
                        val char = oneLineText[endPos]
                        // startPos == endPos always admits a segment's first character, even one
                        // wider than the view, so the loop advances. Example: width 100, 30 per
                        // character, line abcd: abc measures 90 and fits, abcd measures 120, so a
                        // newline is written and d is rechecked as a new segment, giving abc then
                        // d.
                        if (startPos == endPos || paint.measureText(oneLineText.substring(startPos, endPos + 1)) <= tvWidth) {

                            //从手动换行的位置开始，到此位置结束，内容宽度依然可以容纳多一个字符，继续加入
                            sbNewText.append(char)
                        } else {
                            //从手动换行的位置开始，到此位置结束，内容宽度不能容纳此字符，手动换行
                            sbNewText.append("\n")

                            //并将边界移到此处
                            startPos = endPos

                            //重新检测此字符
                            endPos--
                        }
                        endPos++
                    }
                }
                sbNewText.append("\n")
            }


        // 把结尾多余的\n去掉
        if (!srcText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length - 1)
        }

        return sbNewText
    }




}
