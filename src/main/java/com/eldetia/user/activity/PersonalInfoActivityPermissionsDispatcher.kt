/*
 * Gates PersonalInfoActivity's camera and album actions behind runtime permissions. Each
 * WithPermissionCheck extension runs its action at once when the permission is already held;
 * otherwise it asks the system, tagging the request with its own code. The activity's permission
 * callback must pass the results to onRequestPermissionsResult here, which maps the code back to
 * its action. Album denials where no rationale may be shown go to the never-ask-again callbacks,
 * while camera denials are dropped.
 */
package com.eldetia.user.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * These request codes tell the three flows apart in the result callback, so each must differ from
 * every other request code the activity uses.
 */
private const val REQUEST_OPENALBUMONLY = 7

private const val REQUEST_OPENALBUMONLYFOR33 = 8

private const val REQUEST_OPENCAMERAONLY = 9

private val PERMISSION_OPENALBUMONLY = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

/**
 * READ_MEDIA_IMAGES is the image-read permission introduced in Android 13 (API 33).
 */
private val PERMISSION_OPENALBUMONLYFOR33 = arrayOf("android.permission.READ_MEDIA_IMAGES")

private val PERMISSION_OPENCAMERAONLY = arrayOf("android.permission.CAMERA")

fun PersonalInfoActivity.openCameraOnlyWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENCAMERAONLY)) {
        openCameraOnly()
    } else {
        ActivityCompat.requestPermissions(
            this,
            PERMISSION_OPENCAMERAONLY,
            REQUEST_OPENCAMERAONLY
        )
    }
}

fun PersonalInfoActivity.openAlbumOnlyWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENALBUMONLY)) {
        openAlbumOnly()
    } else {
        ActivityCompat.requestPermissions(
            this,
            PERMISSION_OPENALBUMONLY,
            REQUEST_OPENALBUMONLY
        )
    }
}

fun PersonalInfoActivity.openAlbumOnlyFor33WithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENALBUMONLYFOR33)) {
        openAlbumOnlyFor33()
    } else {
        ActivityCompat.requestPermissions(
            this,
            PERMISSION_OPENALBUMONLYFOR33,
            REQUEST_OPENALBUMONLYFOR33
        )
    }
}

fun PersonalInfoActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    // Results for any other request code are ignored.
    when (requestCode) {
        REQUEST_OPENCAMERAONLY -> {
            // The action runs only when every grant result is granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openCameraOnly()
            }
        }
        REQUEST_OPENALBUMONLY -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openAlbumOnly()
            } else {
                // If the permission was denied and the system says no rationale should be shown,
                // the denial is treated as permanent.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_OPENALBUMONLY
                    )
                ) {
                    onAlbumNeverAskAgain()
                }
            }
        }
        REQUEST_OPENALBUMONLYFOR33 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openAlbumOnlyFor33()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_OPENALBUMONLYFOR33
                    )
                ) {
                    onAlbumNeverAskAgainFor33()
                }
            }
        }
    }
}
