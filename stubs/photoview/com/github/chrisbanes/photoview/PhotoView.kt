// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry here serves: an
// ImageView that reports a tap on the photo as a fraction of its size; pinch zoom is not rebuilt.
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

fun interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}

fun interface OnOutsidePhotoTapListener {
    fun onOutsidePhotoTap(imageView: ImageView)
}

@SuppressLint("ClickableViewAccessibility")
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var photoTapListener: OnPhotoTapListener? = null

    private var outsidePhotoTapListener: OnOutsidePhotoTapListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val photo = drawable?.let {
                RectF(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat()).apply {
                    imageMatrix.mapRect(this)
                    offset(paddingLeft.toFloat(), paddingTop.toFloat())
                }
            }
            val outside = outsidePhotoTapListener
            if (outside != null && (photo == null || !photo.contains(e.x, e.y))) {
                outside.onOutsidePhotoTap(this@PhotoView)
                return true
            }
            // x and y are fractions of the view's size; PhotoView gives them as fractions of the
            // shown photo and calls this listener only for taps on the photo.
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

    fun setOnOutsidePhotoTapListener(listener: OnOutsidePhotoTapListener) {
        outsidePhotoTapListener = listener
    }
}
