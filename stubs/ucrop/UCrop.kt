/*
 * Stand-in for uCrop 2.2 (com.yalantis.ucrop), the image cropper, which no registry here serves:
 * UCropActivity writes the whole picture to the destination in the chosen format and quality,
 * without a crop frame, and hands it back in uCrop's result form.
 */
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private var options = Options()

    fun withOptions(options: Options) = apply { this.options = options }
    /**
     * Aspect ratio and maximum size are ignored here, unlike uCrop, which applies them to the crop
     * frame and the result.
     */
    fun withAspectRatio(x: Float, y: Float) = this
    fun withMaxResultSize(width: Int, height: Int) = this

    fun start(activity: Activity, requestCode: Int = REQUEST_CROP) {
        activity.startActivityForResult(
            Intent(activity, UCropActivity::class.java).putExtra(EXTRA_INPUT_URI, source)
                .putExtra(EXTRA_OUTPUT_URI, destination).putExtra(EXTRA_FORMAT, options.format.name)
                .putExtra(EXTRA_QUALITY, options.quality), requestCode
        )
    }

    class Options {
        internal var format = Bitmap.CompressFormat.JPEG
        internal var quality = 90

        fun setCompressionFormat(format: Bitmap.CompressFormat) { this.format = format }
        fun setCompressionQuality(quality: Int) { this.quality = quality }
        /**
         * These setters ignore their arguments, unlike uCrop's Options, which use them to shape
         * the crop screen.
         */
        fun setAllowedGestures(tabScale: Int, tabRotate: Int, tabAspectRatio: Int) {}
        fun setFreeStyleCropEnabled(enabled: Boolean) {}
        fun setToolbarWidgetColor(color: Int) {}
        fun setToolbarColor(color: Int) {}
        fun setStatusBarColor(color: Int) {}
        fun setCircleDimmedLayer(circle: Boolean) {}
        fun setHideBottomControls(hide: Boolean) {}
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_FORMAT = "com.yalantis.ucrop.CompressionFormatName"
        internal const val EXTRA_QUALITY = "com.yalantis.ucrop.CompressionQuality"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        val bitmap = input?.let { contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
        if (bitmap == null || output == null) {
            // An unreadable source gives RESULT_CANCELED here, whereas uCrop reports RESULT_ERROR
            // with the error in the result intent.
            setResult(RESULT_CANCELED)
        } else {
            val format = Bitmap.CompressFormat.valueOf(intent.getStringExtra(UCrop.EXTRA_FORMAT) ?: "JPEG")
            contentResolver.openOutputStream(output)?.use {
                bitmap.compress(format, intent.getIntExtra(UCrop.EXTRA_QUALITY, 90), it)
            }
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        }
        finish()
    }

    companion object {
        const val SCALE = 1
        const val ROTATE = 2
        const val ALL = 3
    }
}
