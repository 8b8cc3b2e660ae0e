/* Stand-in parts of Matisse (see Matisse.kt). */
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String, val directory: String? = null)

/** The options of the last selection started with forResultWithListener. */
class SelectionSpec private constructor() {
    var mimeTypeSet: Set<com.zhihu.matisse.MimeType> = com.zhihu.matisse.MimeType.ofImage()
    var maxSelectable = 1

    companion object {
        private val instance = SelectionSpec()

        @JvmStatic
        fun getInstance(): SelectionSpec = instance
    }
}
