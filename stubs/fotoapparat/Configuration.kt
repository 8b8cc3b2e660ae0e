/* Stand-in parts of Fotoapparat (see Fotoapparat.kt): the camera options, kept as given. */
package io.fotoapparat.configuration

import io.fotoapparat.selector.QualitySelector
import io.fotoapparat.selector.manualJpegQuality

data class CameraConfiguration(val jpegQuality: QualitySelector = manualJpegQuality(90))
