/* Stand-in parts of Matisse (see Matisse.kt). */
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String, val directory: String? = null)
