/*
 * Stand-in for the app's QR-code scanner view (com.eldetia.scanner.QRCodeView, a camera scanner in the
 * manner of BGAQRCode's, not in the sources): the camera is a device, not rebuilt, so the preview shows
 * nothing and no code is ever spotted by it; a picture's file (one chosen from the album) is decoded
 * with ZXing (com.google.zxing:core) off the main thread, and its text, or null, goes to the delegate.
 */
package com.eldetia.scanner

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

open class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    /** The scan box: a square of two thirds of the view's width, a third of the free height from the top. */
    inner class ScanBoxView {
        val rectWidth get() = width * 2 / 3
        val topOffset get() = (height - rectWidth).coerceAtLeast(0) / 3
    }

    val scanBoxView = ScanBoxView()
    private var delegate: Delegate? = null

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun startCamera() {}
    fun stopCamera() {}
    fun startSpot() {}
    fun startSpotAndShowRect() {}
    fun onDestroy() {
        delegate = null
    }

    fun decodeQRCode(picturePath: String) {
        Thread {
            val text = runCatching {
                val bytes = java.io.File(picturePath).readBytes()
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                val pixels = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
                MultiFormatReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true)).text
            }.getOrNull()
            post { delegate?.onScanQRCodeSuccess(text) }
        }.start()
    }
}
