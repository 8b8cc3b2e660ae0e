/* Stand-in parts of Matisse (see Matisse.kt): the picking is the system picker's, up to the maximum in the Intent or SelectionSpec. */
package com.zhihu.matisse.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.blankj.utilcode.util.UriUtils
import com.zhihu.matisse.internal.entity.SelectionSpec

class MatisseActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, intent.getStringArrayExtra(EXTRA_TYPES) ?: SelectionSpec.getInstance().mimeTypeSet.map { it.type }.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX, SelectionSpec.getInstance().maxSelectable) > 1), 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        val uris = ArrayList<Uri>()
        data?.data?.let { uris += it }
        data?.clipData?.let { clip -> (0 until clip.itemCount).forEach { uris += clip.getItemAt(it).uri } }
        // The system picker may return more items than the maximum, and the extra ones are dropped
        // here without notice, whereas Matisse's own grid does not let more than the maximum be
        // checked.
        val chosen = ArrayList(uris.distinct().take(intent.getIntExtra(EXTRA_MAX, SelectionSpec.getInstance().maxSelectable)))
        setResult(if (resultCode == RESULT_OK && chosen.isNotEmpty()) RESULT_OK else RESULT_CANCELED, Intent()
            .putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, chosen)
            .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, ArrayList(chosen.map { UriUtils.uri2File(it)?.path ?: it.toString() })))
        finish()
    }

    companion object {
        const val EXTRA_MAX = "extra_max"
        const val EXTRA_TYPES = "extra_types"
        const val EXTRA_RESULT_SELECTION = "extra_result_selection"
        const val EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path"
    }
}
