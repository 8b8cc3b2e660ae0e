/*
 * What PermissionsDispatcher generates for NearbyCampusActivity: locating asks for the location
 * permissions first; the forwarded result starts locating or, denied for good, sends the user to
 * the permission page.
 */
@file:JvmName("NearbyCampusActivityPermissionsDispatcher")

package com.eldetia.course.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_STARTLOCATION = 0

private val PERMISSION_STARTLOCATION = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

internal fun NearbyCampusActivity.startLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTLOCATION)) {
        startLocation()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION)
    }
}

internal fun NearbyCampusActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode != REQUEST_STARTLOCATION) return
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        startLocation()
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTLOCATION)) {
        locationPermissionNeverAsked()
    }
}
