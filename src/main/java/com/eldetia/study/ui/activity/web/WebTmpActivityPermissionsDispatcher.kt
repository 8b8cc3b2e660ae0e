/*
 * Each *WithPermissionCheck function runs its action at once when every listed permission is
 * already held. Otherwise it asks for the permissions under its own request code.
 * onRequestPermissionsResult maps that code back to its permission set and runs the action when
 * all were granted. When they were denied and no rationale should be shown, it calls the matching
 * *Never method instead. The two picture requests share pendingMaxNum between the request and the
 * result.
 */
package com.eldetia.study.ui.activity.web

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

// What PermissionsDispatcher's processor writes for WebTmpActivity's @NeedsPermission methods.
private const val REQUEST_SELECTIMAGE = 30
private const val REQUEST_SELECTIMAGEFOR33 = 31
private const val REQUEST_RECORDVIDEO = 32
private const val REQUEST_SHOWRECORDER = 33

private val PERMISSION_SELECTIMAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
private val PERMISSION_SELECTIMAGEFOR33 = arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")
private val PERMISSION_RECORDVIDEO = arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
private val PERMISSION_SHOWRECORDER = arrayOf("android.permission.RECORD_AUDIO")

/**
 * Lives at file level, so a single value is shared by every WebTmpActivity. It holds the last
 * maxNum that was requested.
 */
private var pendingMaxNum = 1

private fun WebTmpActivity.check(permissions: Array<String>, code: Int, granted: () -> Unit) {
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) granted()
    else ActivityCompat.requestPermissions(this, permissions, code)
}

fun WebTmpActivity.selectImageForResultWithPermissionCheck(maxNum: Int) {
    // Saved before checking, because the result callback receives only a request code and has to
    // read maxNum from here.
    pendingMaxNum = maxNum
    check(PERMISSION_SELECTIMAGE, REQUEST_SELECTIMAGE) { selectImageForResult(maxNum) }
}

fun WebTmpActivity.selectImageForResultFor33WithPermissionCheck(maxNum: Int) {
    pendingMaxNum = maxNum
    check(PERMISSION_SELECTIMAGEFOR33, REQUEST_SELECTIMAGEFOR33) { selectImageForResultFor33(maxNum) }
}

fun WebTmpActivity.recordVideoWithPermissionCheck() = check(PERMISSION_RECORDVIDEO, REQUEST_RECORDVIDEO) { recordVideo() }

fun WebTmpActivity.showRecorderDialogWithPermissionCheck() = check(PERMISSION_SHOWRECORDER, REQUEST_SHOWRECORDER) { showRecorderDialog() }

fun WebTmpActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Result codes from other requests return here without any action.
    val permissions = when (requestCode) {
        REQUEST_SELECTIMAGE -> PERMISSION_SELECTIMAGE
        REQUEST_SELECTIMAGEFOR33 -> PERMISSION_SELECTIMAGEFOR33
        REQUEST_RECORDVIDEO -> PERMISSION_RECORDVIDEO
        REQUEST_SHOWRECORDER -> PERMISSION_SHOWRECORDER
        else -> return
    }
    // The action runs only when every permission in the request was granted.
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        when (requestCode) {
            REQUEST_SELECTIMAGE -> selectImageForResult(pendingMaxNum)
            REQUEST_SELECTIMAGEFOR33 -> selectImageForResultFor33(pendingMaxNum)
            REQUEST_RECORDVIDEO -> recordVideo()
            else -> showRecorderDialog()
        }
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
        when (requestCode) {
            REQUEST_SELECTIMAGE -> selectImageForResultNever()
            REQUEST_SELECTIMAGEFOR33 -> selectImageForResultFor33Never()
            REQUEST_RECORDVIDEO -> recordVideoNever()
            else -> showRecorderDialogNever()
        }
    }
}
