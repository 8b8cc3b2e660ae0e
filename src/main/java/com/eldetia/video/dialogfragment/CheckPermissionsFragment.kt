/*
 * Extends the microphone prompt to the camera as well. wanted and isHavePermissions are overridden
 * together, so the inherited request, result and resume logic now asks for, and reports, both
 * permissions. isInvite only changes the hint text and must be set before the view is created.
 */
package com.eldetia.video.dialogfragment

import android.Manifest.permission
import android.os.Bundle
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.video.R

/**
 * 摄像头和麦克风权限弹窗：去开启时申请这两个权限，已永久拒绝时跳到系统权限页；关闭时把两个权限是否都有告诉 listener
 */
class CheckPermissionsFragment : CheckAudioPermissionFragment() {

    companion object {
        fun instance(listener: (Boolean) -> Unit): CheckPermissionsFragment {
            return CheckPermissionsFragment().also {
                it.listener = listener
            }
        }
    }

    /** 老师邀请上台时打开：提示里说明是邀请 */
    var isInvite = false

    /** 小班课和一对一（横屏）的教室打开 */
    var isSmallClass = false

    override val wanted = arrayOf(permission.CAMERA, permission.RECORD_AUDIO)

    override fun isHavePermissions() = isHaveCameraPermission() && isHaveAudioPermision()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Read once in initView, so changing isInvite after the dialog shows has no effect.
        mBinding.tvHint.setText(if (isInvite) R.string.data_check_permissions_invite_hint else R.string.data_check_permissions_hint)
    }
}
