/*
 * Gates the photo picking of the problem feedback panel. selectPhoto / selectPhotoFor33 run at once
 * when the storage (or, from API 33, the media images) permission is held. Otherwise it is
 * requested, and the forwarded result either picks or, when it may not be asked again, sends the
 * user to settings.
 */
@file:JvmName("QuestionFeedbackFragmentPermissionsDispatcher")

package com.eldetia.video.dialogfragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SELECTPHOTO = 0

private const val REQUEST_SELECTPHOTOFOR33 = 1

private val PERMISSION_SELECTPHOTO =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

private val PERMISSION_SELECTPHOTOFOR33 = arrayOf("android.permission.READ_MEDIA_IMAGES")

internal fun QuestionFeedbackFragment.selectPhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_SELECTPHOTO)) {
        selectPhoto()
    } else {
        requestPermissions(PERMISSION_SELECTPHOTO, REQUEST_SELECTPHOTO)
    }
}

internal fun QuestionFeedbackFragment.selectPhotoFor33WithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_SELECTPHOTOFOR33)) {
        selectPhotoFor33()
    } else {
        requestPermissions(PERMISSION_SELECTPHOTOFOR33, REQUEST_SELECTPHOTOFOR33)
    }
}

internal fun QuestionFeedbackFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SELECTPHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                selectPhoto()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SELECTPHOTO)) {
                jumpToSettings()
            }
        }
        REQUEST_SELECTPHOTOFOR33 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                selectPhotoFor33()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SELECTPHOTOFOR33)) {
                jumpToSettingsFor33()
            }
        }
    }
}
