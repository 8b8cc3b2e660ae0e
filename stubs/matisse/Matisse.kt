/*
 * Stand-in for Matisse 0.5.3 (com.zhihu.matisse), the image picker, which no registry here serves:
 * the selection options are kept, and MatisseActivity lets the system's picker choose the pictures
 * (up to maxSelectable), handing them back in Matisse's result form.
 */
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.ui.MatisseActivity

enum class MimeType(val type: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), WEBP("image/webp"), BMP("image/x-ms-bmp");

    companion object {
        @JvmStatic
        fun ofImage(): Set<MimeType> = setOf(JPEG, PNG, GIF, WEBP, BMP)
    }
}

class SelectionCreator internal constructor(private val matisse: Matisse, private val types: Set<MimeType>) {
    private var maxSelectable = 1

    // the options are kept in SelectionSpec as they are set, for a MatisseActivity started by the app itself
    init {
        com.zhihu.matisse.internal.entity.SelectionSpec.getInstance().also { it.mimeTypeSet = types; it.maxSelectable = 1 }
    }

    fun theme(theme: Int) = this
    fun countable(countable: Boolean) = this
    fun capture(capture: Boolean) = this
    fun captureStrategy(strategy: CaptureStrategy) = this
    fun maxSelectable(max: Int) = apply { maxSelectable = max; com.zhihu.matisse.internal.entity.SelectionSpec.getInstance().maxSelectable = max }
    fun restrictOrientation(orientation: Int) = this
    fun thumbnailScale(scale: Float) = this
    fun imageEngine(engine: GlideEngine) = this
    fun showSingleMediaType(single: Boolean) = this
    fun originalEnable(enable: Boolean) = this
    fun maxOriginalSize(size: Int) = this
    fun autoHideToolbarOnSingleTap(enable: Boolean) = this
    fun gridExpectedSize(size: Int) = this
    fun spanCount(count: Int) = this
    fun showPreview(show: Boolean) = this
    fun addFilter(filter: com.zhihu.matisse.filter.Filter) = this

    fun forResult(requestCode: Int) {
        val activity = matisse.activity ?: matisse.fragment!!.requireActivity()
        val intent = Intent(activity, MatisseActivity::class.java)
            .putExtra(MatisseActivity.EXTRA_MAX, maxSelectable)
            .putExtra(MatisseActivity.EXTRA_TYPES, types.map { it.type }.toTypedArray())
        @Suppress("DEPRECATION")
        matisse.fragment?.startActivityForResult(intent, requestCode) ?: activity.startActivityForResult(intent, requestCode)
    }

    /** Keeps the options in SelectionSpec for a picker the app shows itself, then calls listener. */
    fun forResultWithListener(listener: () -> Unit) {
        com.zhihu.matisse.internal.entity.SelectionSpec.getInstance().also {
            it.mimeTypeSet = types
            it.maxSelectable = maxSelectable
        }
        listener()
    }
}

class Matisse private constructor(internal val activity: Activity?, internal val fragment: Fragment?) {
    fun choose(types: Set<MimeType>, mediaTypeExclusive: Boolean = true) = SelectionCreator(this, types)

    companion object {
        @JvmStatic
        fun from(activity: Activity) = Matisse(activity, null)

        @JvmStatic
        fun from(fragment: Fragment) = Matisse(null, fragment)

        @JvmStatic
        fun obtainResult(data: Intent?): MutableList<Uri> =
            data?.getParcelableArrayListExtra<Uri>(MatisseActivity.EXTRA_RESULT_SELECTION) ?: mutableListOf()

        @JvmStatic
        fun obtainPathResult(data: Intent?): MutableList<String> =
            data?.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH) ?: mutableListOf()
    }
}
