// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry here serves: an
// ImageView that reports a tap on the photo as a fraction of its size; pinch zoom is not rebuilt.
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

fun interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}

@SuppressLint("ClickableViewAccessibility")
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var photoTapListener: OnPhotoTapListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            photoTapListener?.onPhotoTap(this@PhotoView, e.x / width, e.y / height) ?: performClick()
            return true
        }
    })

    init {
        setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    fun setOnPhotoTapListener(listener: OnPhotoTapListener) {
        photoTapListener = listener
    }
}
