/*
 * Covers the lesson with a black, touch-absorbing layer and a centred indeterminate spinner.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * 进入课堂时的加载页：黑底，中间一个转圈，直到 stopLoading
 */
class CustomVideoLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context).apply {
        isIndeterminate = true
    }

    init {
        setBackgroundColor(Color.BLACK)
        // 挡住下面的课堂，加载时不能点
        isClickable = true
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** 停止转圈 */
    fun stopLoading() {
        // Only the spinner is hidden; the black cover stays and keeps taking touches until the
        // caller hides or removes the view.
        progressBar.visibility = GONE
    }
}
