/* Stand-in parts of Matisse (see Matisse.kt): the camera capture into a file shared through the
 * strategy's FileProvider authority, and a content uri's file path. */
package com.zhihu.matisse.internal.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.UriUtils
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File

class MediaStoreCompat(private val activity: Activity) {
    private var strategy: CaptureStrategy? = null

    var currentPhotoUri: Uri? = null
        private set

    var currentPhotoPath: String? = null
        private set

    fun setCaptureStrategy(strategy: CaptureStrategy) {
        this.strategy = strategy
    }

    fun dispatchCaptureIntent(context: Context, requestCode: Int) {
        // The strategy's isPublic is ignored: the file always goes under the app's own files,
        // while Matisse puts a public strategy's capture in the shared Pictures folder.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, strategy?.directory ?: "Pictures")
        dir.mkdirs()
        val file = File(dir, "JPEG_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(context, strategy!!.authority, file)
        currentPhotoPath = file.path
        currentPhotoUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        @Suppress("DEPRECATION")
        activity.startActivityForResult(intent, requestCode)
    }
}

object PathUtils {
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String =
        uri?.let { UriUtils.uri2File(it)?.path ?: it.toString() }.orEmpty()
}
