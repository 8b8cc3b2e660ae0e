/*
 * Stand-in for Fotoapparat 2.x (io.fotoapparat), the camera library, which no registry here serves:
 * a device camera SDK, not rebuilt. The preview view stays empty, start() reports that no camera
 * could be opened through the error callback, and a picture taken writes no file.
 */
package io.fotoapparat

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView

class Fotoapparat @JvmOverloads constructor(
    private val context: Context,
    private val view: CameraView,
    private val lensPosition: LensPositionSelector = back(),
    private val scaleType: ScaleType = ScaleType.CenterCrop,
    private val cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val cameraErrorCallback: (CameraException) -> Unit = {}
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Opens the camera; there is none here, so the error callback is told on the main thread. */
    fun start() {
        mainHandler.post { cameraErrorCallback(CameraException("No camera available")) }
    }

    fun stop() {}

    fun takePicture(): PhotoResult = PhotoResult()
}
