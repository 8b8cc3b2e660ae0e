/*
 * Gates dismissal of SmallClassCheckPermissionFragment on storage, camera and microphone
 * permissions. dismissWithPermissionCheck dismisses at once or starts a request under
 * REQUEST_DISMISS, optionally through a rationale object. The fragment forwards its result to
 * onRequestPermissionsResult, which dismisses when granted, opens settings when the system will
 * not ask again, and otherwise calls onPermissionDenied.
 */
@file:JvmName("SmallClassCheckPermissionFragmentPermissionsDispatcher")

package com.eldetia.video.dialogfragment

import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

/**
 * Matched in onRequestPermissionsResult. Results under other codes are ignored.
 */
private const val REQUEST_DISMISS = 11

/**
 * One request covers all four permissions, and hasSelfPermissions needs every one.
 */
private val PERMISSION_DISMISS = arrayOf(
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.CAMERA",
    "android.permission.RECORD_AUDIO"
)

/**
 * Dismisses at once when all four permissions are held; otherwise shows the rationale first
 * where the system asks for one, then requests them.
 */
fun SmallClassCheckPermissionFragment.dismissWithPermissionCheck() {
    // All four must already be held for the immediate dismiss.
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_DISMISS)) {
        this.dismiss()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_DISMISS)) {
            // The fragment receives a PermissionRequest. It should call proceed to request or
            // cancel to give up.
            this.requestPermissions(SmallClassCheckPermissionFragmentDismissPermissionRequest(this))
        } else {
            this.requestPermissions(PERMISSION_DISMISS, REQUEST_DISMISS)
        }
    }
}

/**
 * Example: camera is granted and microphone is denied with never ask again, so verifyPermissions
 * fails, no rationale is shown, and settings open.
 */
fun SmallClassCheckPermissionFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_DISMISS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.dismiss()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_DISMISS)) {
                    this.toSettings()
                } else {
                    this.onPermissionDenied()
                }
            }
        }
    }
}

/**
 * Holds the fragment weakly so a pending rationale does not keep it alive. Once the fragment is
 * gone, proceed and cancel do nothing.
 */
private class SmallClassCheckPermissionFragmentDismissPermissionRequest(target: SmallClassCheckPermissionFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<SmallClassCheckPermissionFragment> = WeakReference(target)

    /**
     * Makes the same request that dismissWithPermissionCheck makes without a rationale.
     */
    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_DISMISS, REQUEST_DISMISS)
    }

    /**
     * Treated the same as a denial that can still be asked again.
     */
    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onPermissionDenied()
    }
}
