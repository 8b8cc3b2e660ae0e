/* Stand-in parts of Fotoapparat (see Fotoapparat.kt): a taken picture, a plain grey frame. */
package io.fotoapparat.result

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import io.fotoapparat.selector.QualitySelector
import java.io.File

class PhotoResult internal constructor(private val quality: QualitySelector) {
    /** Writes the picture to file as a JPEG. */
    fun saveToFile(file: File): PendingResult<Unit> {
        val frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        file.parentFile?.mkdirs()
        file.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, (0..100).quality() ?: 90, it) }
        return PendingResult(Unit)
    }
}

class PendingResult<T> internal constructor(private val result: T?) {
    /** Calls back on the main thread, as the library does. */
    fun whenAvailable(callback: (T?) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(result) }
    }
}
