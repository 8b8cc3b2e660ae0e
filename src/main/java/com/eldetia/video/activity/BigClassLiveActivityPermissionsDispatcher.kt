/*
 * Guards opening the photo wall in BigClassLiveActivity with the camera permission, in
 * PermissionsDispatcher's style. The check runs showPhotoToWall at once when the permission is
 * granted. Otherwise it either hands a request object to requestPermissionsWithTakePhoto, so the
 * activity can explain first, or asks the system directly with request code 14. The activity must
 * forward its results to onRequestPermissionsResult, which reacts only to code 14.
 */
@file:JvmName("BigClassLiveActivityPermissionsDispatcher")

package com.eldetia.video.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

private const val REQUEST_SHOWPHOTOTOWALL = 14

private val PERMISSION_SHOWPHOTOTOWALL = arrayOf("android.permission.CAMERA")

/**
 * Opens the photo wall at once when the camera may be used; otherwise shows the rationale first
 * where the system asks for one, then requests it.
 */
fun BigClassLiveActivity.showPhotoToWallWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWPHOTOTOWALL)) {
        this.showPhotoToWall()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWPHOTOTOWALL)) {
            this.requestPermissionsWithTakePhoto(BigClassLiveActivityShowPhotoToWallPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_SHOWPHOTOTOWALL, REQUEST_SHOWPHOTOTOWALL)
        }
    }
}

fun BigClassLiveActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SHOWPHOTOTOWALL -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.showPhotoToWall()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWPHOTOTOWALL)) {
                this.toSettingsWithTakePhoto()
            }
        }
    }
}

private class BigClassLiveActivityShowPhotoToWallPermissionRequest(target: BigClassLiveActivity) : PermissionRequest {
    /**
     * Held weakly so a pending request does not keep a destroyed activity alive; proceed does
     * nothing once it is gone.
     */
    private val weakTarget: WeakReference<BigClassLiveActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWPHOTOTOWALL, REQUEST_SHOWPHOTOTOWALL)
    }

    /**
     * Declining the rationale leaves the photo wall closed and asks nothing further.
     */
    override fun cancel() {}
}
