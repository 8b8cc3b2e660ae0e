/* Stand-in parts of Matisse (see Matisse.kt). */
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String, val directory: String? = null)

/** The options of the last selection built (a MatisseActivity started without them in its Intent reads them here). */
class SelectionSpec private constructor() {
    var mimeTypeSet: Set<com.zhihu.matisse.MimeType> = com.zhihu.matisse.MimeType.ofImage()
    var maxSelectable = 1

    companion object {
        private val instance = SelectionSpec()

        @JvmStatic
        fun getInstance(): SelectionSpec = instance
    }
}
