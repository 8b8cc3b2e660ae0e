/* Stand-in parts of Fotoapparat (see Fotoapparat.kt): lens and quality selectors. */
package io.fotoapparat.selector

typealias QualitySelector = IntRange.() -> Int?

typealias LensPositionSelector = Iterable<String>.() -> String?

fun manualJpegQuality(quality: Int): QualitySelector = { quality.takeIf { it in this } }

fun back(): LensPositionSelector = { firstOrNull { it == "back" } }
