/*
 * Runs WebActivity's image-picking actions behind a runtime permission check, with one flow for
 * storage plus camera and another for camera plus media images. Each WithPermissionCheck function
 * either calls the action at once or stores a pending request in a file-level field and asks the
 * system for the permissions. onRequestPermissionsResult then matches the request code, grants the
 * stored request or calls the Never handler, and clears the field.
 */
@file:JvmName("WebActivityPermissionsDispatcher")

package com.ixtatro.xthk.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_SELECTIMAGEFORRESULT = 0

internal val PERMISSION_SELECTIMAGEFORRESULT = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

/**
 * Holds at most one pending call per flow, so a second request made before the result arrives
 * replaces the first one and its maxNum.
 */
private var PENDING_SELECTIMAGEFORRESULT: GrantableRequest? = null

internal const val REQUEST_SELECTIMAGEFORRESULTFOR33 = 1

internal val PERMISSION_SELECTIMAGEFORRESULTFOR33 = arrayOf("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES")

private var PENDING_SELECTIMAGEFORRESULTFOR33: GrantableRequest? = null

fun WebActivity.selectImageForResultWithPermissionCheck(maxNum: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SELECTIMAGEFORRESULT)) {
        selectImageForResult(maxNum)
    } else {
        PENDING_SELECTIMAGEFORRESULT = WebActivitySelectImageForResultPermissionRequest(this, maxNum)
        ActivityCompat.requestPermissions(this, PERMISSION_SELECTIMAGEFORRESULT, REQUEST_SELECTIMAGEFORRESULT)
    }
}

fun WebActivity.selectImageForResultFor33WithPermissionCheck(maxNum: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SELECTIMAGEFORRESULTFOR33)) {
        selectImageForResultFor33(maxNum)
    } else {
        PENDING_SELECTIMAGEFORRESULTFOR33 = WebActivitySelectImageForResultFor33PermissionRequest(this, maxNum)
        ActivityCompat.requestPermissions(this, PERMISSION_SELECTIMAGEFORRESULTFOR33,REQUEST_SELECTIMAGEFORRESULTFOR33)
    }
}

/**
 * Request codes other than 0 and 1 are ignored. Both branches clear the pending field after
 * handling, so a repeated result cannot grant the same request again.
 */
fun WebActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SELECTIMAGEFORRESULT -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_SELECTIMAGEFORRESULT?.grant()
            } else
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SELECTIMAGEFORRESULT)) {
                    selectImageForResultNever()
                }
            PENDING_SELECTIMAGEFORRESULT = null
        }
        REQUEST_SELECTIMAGEFORRESULTFOR33 ->{
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_SELECTIMAGEFORRESULTFOR33?.grant()
            } else
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SELECTIMAGEFORRESULTFOR33)) {
                    selectImageForResultFor33Never()
                }
            PENDING_SELECTIMAGEFORRESULTFOR33 = null
        }
    }
}
