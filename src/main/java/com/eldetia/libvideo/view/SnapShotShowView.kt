/*
 * Shows the latest screenshot for 2 seconds and scales itself to 0.8 while the teacher is on
 * camera.
 */
package com.eldetia.libvideo.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * 截图后的预览：显示刚截的图，2 秒后隐藏。老师出镜时课件区变小，预览也按比例缩小。
 */
class SnapShotShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var isUpliving = false

    private val hideRunnable = Runnable { visibility = View.GONE }

    /** 老师是否出镜 */
    fun setUpliving(isUpliving: Boolean) {
        this.isUpliving = isUpliving
        // Scale is applied around the view's pivot, by default its centre, so the layout size is
        // unchanged.
        val scale = if (isUpliving) 0.8f else 1f
        scaleX = scale
        scaleY = scale
    }

    /** 显示截图，2 秒后隐藏 */
    fun onSnapShot(bitmap: Bitmap) {
        // Cancelling the pending hide lets back-to-back screenshots each stay the full 2 seconds.
        removeCallbacks(hideRunnable)
        setImageBitmap(bitmap)
        visibility = View.VISIBLE
        postDelayed(hideRunnable, 2000L)
    }
}
