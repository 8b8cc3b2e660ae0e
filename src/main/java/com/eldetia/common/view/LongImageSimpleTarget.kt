package com.eldetia.common.view

import android.graphics.Bitmap
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView

/**
 * Shows a long picture in a [PhotoView]: the bitmap is scaled to [width] and cut at [maxHeight], so
 * a very tall picture is not decoded at full size.
 */
class LongImageSimpleTarget(private val view: PhotoView, private val width: Int, private val maxHeight: Int) :
    CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val height = (resource.height.toLong() * width / resource.width).toInt()
        val scaled = Bitmap.createScaledBitmap(resource, width, height, true)
        view.setImageBitmap(if (height > maxHeight) Bitmap.createBitmap(scaled, 0, 0, width, maxHeight) else scaled)
    }

    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
        view.setImageDrawable(placeholder)
    }
}
