/* Stand-in parts of Fotoapparat (see Fotoapparat.kt): a taken picture, which holds no image. */
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper
import java.io.File

class PhotoResult internal constructor() {
    /** Would write the picture to file; with no camera nothing is written. */
    fun saveToFile(file: File): PendingResult<Unit> = PendingResult(null)
}

class PendingResult<T> internal constructor(private val result: T?) {
    /** Calls back on the main thread, as the library does. */
    fun whenAvailable(callback: (T?) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(result) }
    }
}
