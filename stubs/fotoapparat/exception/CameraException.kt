/* Stand-in parts of Fotoapparat (see Fotoapparat.kt): a camera failure. */
package io.fotoapparat.exception.camera

class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
