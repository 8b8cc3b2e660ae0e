package com.eldetia.user.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_TAKEPHOTO = 10

private const val REQUEST_SELECTPHOTO = 11

private val PERMISSION_TAKEPHOTO = arrayOf("android.permission.CAMERA")

private val PERMISSION_SELECTPHOTO = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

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

fun CustomServiceActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_TAKEPHOTO -> if (PermissionUtils.verifyPermissions(*grantResults)) takePhoto() else toSettingsWithCamera()
        REQUEST_SELECTPHOTO -> if (PermissionUtils.verifyPermissions(*grantResults)) selectPhoto() else toSettingsWithSelect()
    }
}
