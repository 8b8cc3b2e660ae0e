/* Stand-in parts of Fotoapparat (see Fotoapparat.kt): how the preview is scaled. */
package io.fotoapparat.parameter

enum class ScaleType { CenterCrop, CenterInside }
