/*
 * Gates the fragment's location lookup. startLoaction runs at once when both location permissions
 * are held. Otherwise the permissions are requested under a fixed code, and the forwarded result
 * either starts locating or sends the user to settings.
 */
@file:JvmName("SelectCityFragmentPermissionsDispatcher")

package com.eldetia.user.dialogfragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

internal fun SelectCityFragment.startLoactionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_STARTLOACTION)) {
        startLoaction()
    } else {
        requestPermissions(PERMISSION_STARTLOACTION, REQUEST_STARTLOACTION)
    }
}

/**
 * Matched in onRequestPermissionsResult; other codes are ignored.
 */
private const val REQUEST_STARTLOACTION = 10

private val PERMISSION_STARTLOACTION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

internal fun SelectCityFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTLOACTION -> {
            // Any denial for which no rationale can be shown is treated as a permanent denial.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startLoaction()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTLOACTION)) {
                    locationPermisionNeverAsked()
                }
            }
        }
    }
}
