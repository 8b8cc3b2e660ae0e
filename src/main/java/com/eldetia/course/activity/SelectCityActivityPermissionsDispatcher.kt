/*
 * The forwarded result of the activity's location request either starts locating or sends the
 * user to settings.
 */
@file:JvmName("SelectCityActivityPermissionsDispatcher")

package com.eldetia.course.activity

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_STARTLOCATION = 0

private val PERMISSION_STARTLOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

internal fun SelectCityActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTLOCATION -> {
            // Any denial for which no rationale can be shown is treated as a permanent denial.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startLocation()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTLOCATION)) {
                    locationPermissionNeverAsked()
                }
            }
        }
    }
}
