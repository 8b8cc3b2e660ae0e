/*
 * Shows a throttled mark entry that opens a popup of mark types and forwards the picked type to
 * one registered listener. markPopu tracks the open popup so that isShowMark and hideMark can act
 * on it, and it is cleared when the popup goes away.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.libvideo.R
import com.eldetia.libvideo.utils.PopuWindowUtil

/**
 * 回放页的标记入口：点击后弹出标记类型（1 疑问，2 重点，3 批注），选中的类型交给监听；
 * 标记弹窗消失时监听收到 0
 */
class CustomMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val tvMark = TextView(context)
    private var markPopu: PopupWindow? = null
    private var listener: ((Int) -> Unit)? = null

    init {
        tvMark.text = "标记"
        tvMark.gravity = Gravity.CENTER
        tvMark.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
        addView(tvMark, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        tvMark.clicksWithThrottle {
            showMark()
        }
    }

    fun registerListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * 标记入口随控制栏显示或隐藏
     */
    fun showOrHideMarkExit(isShow: Boolean) {
        tvMark.visibility = if (isShow) VISIBLE else GONE
    }

    fun isShowMark() = markPopu?.isShowing == true

    fun hideMark() {
        markPopu?.dismiss()
        markPopu = null
    }

    private fun showMark() {
        // Any popup still open is closed before a new one opens, so at most one is tracked at a
        // time.
        markPopu?.dismiss()
        markPopu = PopuWindowUtil.showMarkPopuWindowInSmallClassLive(context, tvMark, {
            listener?.invoke(it)
        }, {
            // Cleared first, so isShowMark already reports false by the time the listener sees 0.
            markPopu = null
            listener?.invoke(0)
        })
    }
}
