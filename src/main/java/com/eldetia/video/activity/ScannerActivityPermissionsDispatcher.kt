/*
 * What PermissionsDispatcher generates for ScannerActivity: the camera for scanning and the album's
 * read permission (READ_MEDIA_IMAGES from Android 13) are asked for first; the forwarded result goes
 * on or, denied, sends the user to the permission page.
 */
package com.eldetia.video.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

object ScannerActivityPermissionsDispatcher {
    /**
     * Codes 0, 1 and 2 tell the three flows apart when the activity forwards its result to
     * onRequestPermissionsResult.
     */
    private const val REQUEST_INITSCANNER = 0
    private const val REQUEST_SELECTPHOTOFOR33 = 1
    private const val REQUEST_SELECTPHOTO = 2
    private val PERMISSION_INITSCANNER = arrayOf("android.permission.CAMERA")
    private val PERMISSION_SELECTPHOTOFOR33 = arrayOf("android.permission.READ_MEDIA_IMAGES")
    private val PERMISSION_SELECTPHOTO = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

    fun initScannerWithPermissionCheck(target: ScannerActivity) {
        // Only the camera flow offers a rationale: showCameraDialog gets a Request whose proceed
        // asks again and whose cancel goes to settings.
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_INITSCANNER)) target.initScanner()
        else if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_INITSCANNER)) target.showCameraDialog(Request(target, PERMISSION_INITSCANNER, REQUEST_INITSCANNER))
        else ActivityCompat.requestPermissions(target, PERMISSION_INITSCANNER, REQUEST_INITSCANNER)
    }

    fun selectPhotoFor33WithPermissionCheck(target: ScannerActivity) {
        // Neither album flow shows a rationale; a missing grant goes straight to the system
        // request.
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_SELECTPHOTOFOR33)) target.selectPhotoFor33()
        else ActivityCompat.requestPermissions(target, PERMISSION_SELECTPHOTOFOR33, REQUEST_SELECTPHOTOFOR33)
    }

    fun selectPhotoWithPermissionCheck(target: ScannerActivity) {
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_SELECTPHOTO)) target.selectPhoto()
        else ActivityCompat.requestPermissions(target, PERMISSION_SELECTPHOTO, REQUEST_SELECTPHOTO)
    }

    fun onRequestPermissionsResult(target: ScannerActivity, requestCode: Int, grantResults: IntArray) {
        // Computed once for whichever code came back; each branch below uses it the same way.
        val granted = PermissionUtils.verifyPermissions(*grantResults)
        when (requestCode) {
            // Any camera denial leads to the scanner's settings screen, whether or not a rationale
            // could still be shown.
            REQUEST_INITSCANNER -> if (granted) target.initScanner()
            else target.toSettingsWithScanner()
            REQUEST_SELECTPHOTOFOR33 -> if (granted) target.selectPhotoFor33() else target.jumpToSettingsFor33()
            // A result with any other request code is ignored.
            REQUEST_SELECTPHOTO -> if (granted) target.selectPhoto() else target.jumpToSettings()
        }
    }

    /**
     * proceed repeats the original request with the same permissions and code, so its result comes
     * back through onRequestPermissionsResult; cancel goes to settings instead.
     */
    private class Request(val target: ScannerActivity, val permissions: Array<String>, val code: Int) : permissions.dispatcher.PermissionRequest {
        override fun proceed() = ActivityCompat.requestPermissions(target, permissions, code)
        override fun cancel() = target.toSettingsWithScanner()
    }
}
