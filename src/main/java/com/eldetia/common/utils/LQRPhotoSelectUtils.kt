package com.eldetia.common.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo with the camera app or picks one from the album, and hands it on as a file of the
 * app's cache (with its Uri). [crop] asks for cropping, which no caller does here.
 */
class LQRPhotoSelectUtils(
    private val activity: Activity,
    private val crop: Boolean,
    private val listener: (outputFile: File?, outputUri: Uri?) -> Unit
) {
    private val output get() = File(activity.cacheDir, "photo_select.jpg")

    fun takePhoto() {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", output)
        activity.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQ_TAKE_PHOTO
        )
    }

    fun selectPhoto() {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQ_SELECT_PHOTO)
    }

    fun attachToActivityForResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQ_TAKE_PHOTO -> listener(output, Uri.fromFile(output))
            REQ_SELECT_PHOTO -> {
                val uri = data?.data ?: return
                activity.contentResolver.openInputStream(uri)?.use { input -> output.outputStream().use { input.copyTo(it) } }
                listener(output, uri)
            }
        }
    }

    companion object {
        const val REQ_TAKE_PHOTO = 10001
        const val REQ_SELECT_PHOTO = 10002
    }
}
