/*
 * Wraps three ExerciseFragment actions in runtime permission checks. Each action runs at once when
 * its permissions are held; otherwise they are requested under its own code: 40, 41 or 42. The
 * fragment's permission callback must forward to onRequestPermissionsResult, which matches the
 * code back to its action. pendingMaxNum carries the image limit across the permission dialog; as
 * one field of a singleton, it holds the last value asked for.
 */
package com.eldetia.study.ui.fragment

import permissions.dispatcher.PermissionUtils

/** What PermissionsDispatcher's processor writes for ExerciseFragment's @NeedsPermission methods. */
object ExerciseFragmentPermissionsDispatcher {
    private const val REQUEST_SELECTIMAGE = 40
    private const val REQUEST_RECORDVIDEO = 41
    private const val REQUEST_SHOWRECORDER = 42
    private val PERMISSION_SELECTIMAGE = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
    private val PERMISSION_RECORDVIDEO = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
    private val PERMISSION_SHOWRECORDER = arrayOf("android.permission.RECORD_AUDIO")
    private var pendingMaxNum = 1

    private fun check(target: ExerciseFragment, permissions: Array<String>, code: Int, granted: () -> Unit) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), *permissions)) granted()
        else target.requestPermissions(permissions, code)
    }

    fun selectImageForResultWithPermissionCheck(target: ExerciseFragment, maxNum: Int) {
        pendingMaxNum = maxNum
        check(target, PERMISSION_SELECTIMAGE, REQUEST_SELECTIMAGE) { target.selectImageForResult(maxNum) }
    }

    fun recordVideoWithPermissionCheck(target: ExerciseFragment) = check(target, PERMISSION_RECORDVIDEO, REQUEST_RECORDVIDEO) { target.recordVideo() }

    fun showRecorderDialogWithPermissionCheck(target: ExerciseFragment) = check(target, PERMISSION_SHOWRECORDER, REQUEST_SHOWRECORDER) { target.showRecorderDialog() }

    fun onRequestPermissionsResult(target: ExerciseFragment, requestCode: Int, grantResults: IntArray) {
        // Codes other than these three are ignored.
        val permissions = when (requestCode) {
            REQUEST_SELECTIMAGE -> PERMISSION_SELECTIMAGE
            REQUEST_RECORDVIDEO -> PERMISSION_RECORDVIDEO
            REQUEST_SHOWRECORDER -> PERMISSION_SHOWRECORDER
            else -> return
        }
        // When everything is granted, the action runs again; for images it uses the stored limit,
        // so a call with 3 that had to ask still picks up to 3.
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            when (requestCode) {
                REQUEST_SELECTIMAGE -> target.selectImageForResult(pendingMaxNum)
                REQUEST_RECORDVIDEO -> target.recordVideo()
                else -> target.showRecorderDialog()
            }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, *permissions)) {
            // When the permissions are denied and no rationale should be shown, as after a
            // permanent refusal, the matching Never method runs. A denial that can still be
            // explained does nothing.
            when (requestCode) {
                REQUEST_SELECTIMAGE -> target.selectImageForResultNever()
                REQUEST_RECORDVIDEO -> target.recordVideoNever()
                else -> target.showRecorderDialogNever()
            }
        }
    }
}
