/*
 * Gates the photo picking of the H5 event page. toSelectPhoto / toSelectPhotoFor33 run at once when
 * the storage (or, from API 33, the media images) permission is held. Otherwise it is requested, and
 * the forwarded result either picks with the kept maxNum or sends the user to settings.
 */
@file:JvmName("WebEventUnFullScreenFragmentPermissionsDispatcher")

package com.eldetia.video.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_TOSELECTPHOTO = 0

private const val REQUEST_TOSELECTPHOTOFOR33 = 1

private val PERMISSION_TOSELECTPHOTO = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

private val PERMISSION_TOSELECTPHOTOFOR33 = arrayOf("android.permission.READ_MEDIA_IMAGES")

/** The maxNum of the request waiting for the grant. */
private var PENDING_MAXNUM: Int? = null

internal fun WebEventUnFullScreenFragment.toSelectPhotoWithPermissionCheck(maxNum: Int) {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_TOSELECTPHOTO)) {
        toSelectPhoto(maxNum)
    } else {
        PENDING_MAXNUM = maxNum
        requestPermissions(PERMISSION_TOSELECTPHOTO, REQUEST_TOSELECTPHOTO)
    }
}

internal fun WebEventUnFullScreenFragment.toSelectPhotoFor33WithPermissionCheck(maxNum: Int) {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_TOSELECTPHOTOFOR33)) {
        toSelectPhotoFor33(maxNum)
    } else {
        PENDING_MAXNUM = maxNum
        requestPermissions(PERMISSION_TOSELECTPHOTOFOR33, REQUEST_TOSELECTPHOTOFOR33)
    }
}

internal fun WebEventUnFullScreenFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_TOSELECTPHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_MAXNUM?.let { toSelectPhoto(it) }
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TOSELECTPHOTO)) {
                    jumpToSettings()
                }
            }
            PENDING_MAXNUM = null
        }
        REQUEST_TOSELECTPHOTOFOR33 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_MAXNUM?.let { toSelectPhotoFor33(it) }
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TOSELECTPHOTOFOR33)) {
                    jumpToSettingsFor33()
                }
            }
            PENDING_MAXNUM = null
        }
    }
}
