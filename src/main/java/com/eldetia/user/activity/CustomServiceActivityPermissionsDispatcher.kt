/*
 * Runs the customer-service screen's photo actions only once their runtime permissions are
 * granted. Each ...WithPermissionCheck function runs its action at once when every permission in
 * its set is already granted, and otherwise asks for the set under its own request code. The
 * activity must pass the code and grant results it gets from the system to
 * onRequestPermissionsResult. That function maps the code back to its action, running the action
 * when all were granted and otherwise calling the matching settings function. Codes other than 10,
 * 11 and 12 are ignored.
 */
package com.eldetia.user.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_TAKEPHOTO = 10

private const val REQUEST_SELECTPHOTO = 11

private const val REQUEST_SELECTPHOTOFOR33 = 12

private val PERMISSION_TAKEPHOTO = arrayOf("android.permission.CAMERA")

private val PERMISSION_SELECTPHOTO = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

/**
 * READ_MEDIA_IMAGES exists only from Android 13 (API 33).
 */
private val PERMISSION_SELECTPHOTOFOR33 = arrayOf("android.permission.READ_MEDIA_IMAGES")

fun CustomServiceActivity.takePhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_TAKEPHOTO)) {
        takePhoto()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO)
    }
}

fun CustomServiceActivity.selectPhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SELECTPHOTO)) {
        selectPhoto()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SELECTPHOTO, REQUEST_SELECTPHOTO)
    }
}

fun CustomServiceActivity.selectPhotoFor33WithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SELECTPHOTOFOR33)) {
        selectPhotoFor33()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SELECTPHOTOFOR33, REQUEST_SELECTPHOTOFOR33)
    }
}

fun CustomServiceActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // verifyPermissions is false for an empty grant array, as after an interrupted request, so
        // that case also goes to settings.
        REQUEST_TAKEPHOTO -> if (PermissionUtils.verifyPermissions(*grantResults)) takePhoto() else toSettingsWithCamera()
        REQUEST_SELECTPHOTO -> if (PermissionUtils.verifyPermissions(*grantResults)) selectPhoto() else toSettingsWithSelect()
        REQUEST_SELECTPHOTOFOR33 -> if (PermissionUtils.verifyPermissions(*grantResults)) selectPhotoFor33() else toSettingsWithSelectFor33()
    }
}
