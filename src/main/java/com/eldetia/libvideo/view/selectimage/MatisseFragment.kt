/*
 * Hosts a Matisse image picker in an invisible DialogFragment. onCreate opens the picker with the
 * type set and maximum count of the current SelectionSpec. onActivityResult hands the chosen paths
 * to the listener set by getInstance, then removes the fragment. show adds it with its class name
 * as tag.
 */
package com.eldetia.libvideo.view.selectimage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.entity.SelectionSpec

/**
 * 选择图片：按 Matisse 设定的选项（SelectionSpec）打开图片选择，选好后把图片路径交给 listener
 */
class MatisseFragment : DialogFragment() {

    private var listener: ((List<String>) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With showsDialog off, no dialog window appears; the fragment only hosts the picker.
        showsDialog = false
        // A fragment restored from saved state does not open a second picker.
        if (savedInstanceState == null) {
            val spec = SelectionSpec.getInstance()
            Matisse.from(this)
                .choose(spec.mimeTypeSet)
                .maxSelectable(spec.maxSelectable)
                .forResult(REQUEST_CODE_CHOOSE)
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_CHOOSE) return
        // The result may also be forwarded by the host, so the listener is used once.
        val callback = listener ?: return
        listener = null
        // A cancelled pick comes without data, so its paths are read only for a chosen one.
        val paths = if (resultCode == Activity.RESULT_OK) Matisse.obtainPathResult(data) else emptyList()
        // An empty result, including a cancelled pick, does not call the listener, but the
        // fragment is still dismissed.
        if (paths.isNotEmpty()) {
            callback.invoke(paths)
        }
        // dismissAllowingStateLoss does not throw when the host's state is already saved.
        if (isAdded) dismissAllowingStateLoss()
    }

    companion object {
        private const val REQUEST_CODE_CHOOSE = 23

        fun getInstance(listener: (List<String>) -> Unit): MatisseFragment {
            return MatisseFragment().apply {
                this.listener = listener
            }
        }
    }
}
