package com.eldetia.lib_uniapp.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.widget.ImageView
import androidx.camera.core.AspectRatio
import androidx.camera.view.PreviewView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Sizes for the camera screens: the preview and the mask follow the capture's aspect ratio, and a
 * photo is cut to the part of the screen a view covered.
 */
object Tools {

    /** The capture ratio, 4:3 or 16:9, nearest to the screen's. */
    fun aspectRatio(activity: Activity): Int {
        val w = ScreenUtils.getScreenWidth()
        val h = ScreenUtils.getScreenHeight()
        val ratio = max(w, h).toDouble() / min(w, h)
        return if (abs(ratio - 4.0 / 3.0) <= abs(ratio - 16.0 / 9.0)) AspectRatio.RATIO_4_3 else AspectRatio.RATIO_16_9
    }

    /** Gives the preview the capture's ratio at the screen's width. */
    fun reflectPreviewRatio(previewView: PreviewView, aspectRatio: Int) {
        val width = ScreenUtils.getScreenWidth()
        previewView.layoutParams = previewView.layoutParams.apply {
            height = if (aspectRatio == AspectRatio.RATIO_4_3) width * 4 / 3 else width * 16 / 9
        }
    }

    /** Gives the mask the ratio width:height at its own width. */
    fun reflectMaskRatio(view: ImageView, width: Int, height: Int) {
        view.post {
            view.layoutParams = view.layoutParams.apply { this.height = view.measuredWidth * height / width }
        }
    }

    /** The view's top-left corner on the screen. */
    fun getViewLocal(view: ImageView): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }

    /**
     * Cuts the photo at srcPath to the screen area rect (left, top, and its width and height as right
     * and bottom), scaled from the screen's width to the photo's, and saves it as JPEG at dstPath.
     */
    fun saveBitmap(activity: Activity, srcPath: String, dstPath: String, rect: Rect, flip: Boolean) {
        val photo = BitmapFactory.decodeFile(srcPath) ?: return
        val scale = photo.width.toFloat() / ScreenUtils.getScreenWidth()
        val left = min((rect.left * scale).toInt(), photo.width - 1)
        val top = min((rect.top * scale).toInt(), photo.height - 1)
        val width = min((rect.right * scale).toInt(), photo.width - left).coerceAtLeast(1)
        val height = min((rect.bottom * scale).toInt(), photo.height - top).coerceAtLeast(1)
        val matrix = Matrix().apply { if (flip) postScale(-1f, 1f) }
        val cut = Bitmap.createBitmap(photo, left, top, width, height, matrix, true)
        ImageUtils.save(cut, dstPath, Bitmap.CompressFormat.JPEG, true)
    }
}
