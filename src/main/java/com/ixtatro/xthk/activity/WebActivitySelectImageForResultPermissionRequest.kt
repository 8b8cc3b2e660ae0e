/*
 * Pending storage and camera pick for WebActivity: grant calls selectImageForResult with the kept
 * maxNum and proceed re-requests the permissions, and both do nothing once the weakly held
 * activity has been collected.
 */
package com.ixtatro.xthk.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class WebActivitySelectImageForResultPermissionRequest(target: WebActivity,private val maxNum : Int) : GrantableRequest {

    private val weakTarget: WeakReference<WebActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_SELECTIMAGEFORRESULT, REQUEST_SELECTIMAGEFORRESULT)
    }

    override fun cancel() {
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.selectImageForResult(maxNum)
    }
}
