/*
 * Stand-in for Fotoapparat 2.x (io.fotoapparat), the camera library, which no registry here serves:
 * a device camera SDK, not rebuilt. The camera opens with no sensor behind it: the preview view
 * stays empty, and a picture taken is a plain grey 640x480 JPEG at the configured quality.
 */
package io.fotoapparat

import android.content.Context
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.exception.camera.CameraException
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
    /** Opens the camera (nothing to open here). */
    fun start() {}

    fun stop() {}

    fun takePicture(): PhotoResult = PhotoResult(cameraConfiguration.jpegQuality)
}
