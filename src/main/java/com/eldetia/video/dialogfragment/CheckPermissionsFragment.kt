package com.eldetia.video.dialogfragment

import android.Manifest.permission
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentCheckPermissionsBinding

/**
 * 摄像头和麦克风权限弹窗：去开启时申请这两个权限，已永久拒绝时跳到系统权限页；关闭时把两个权限是否都有告诉 listener
 */
class CheckPermissionsFragment : BaseDialogFragment<EmptyViewModel, FragmentCheckPermissionsBinding>() {

    companion object {
        private const val REQUEST_CAMERA_AND_AUDIO = 13

        fun instance(listener: (Boolean) -> Unit): CheckPermissionsFragment {
            return CheckPermissionsFragment().also {
                it.listener = listener
            }
        }
    }

    private var listener: ((Boolean) -> Unit)? = null

    /** 老师邀请上台时打开：提示里说明是邀请 */
    var isInvite = false

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.fragment_check_permissions

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.tvHint.setText(if (isInvite) R.string.data_check_permissions_invite_hint else R.string.data_check_permissions_hint)
        mBinding.tvClose.clicksWithThrottle { dismiss() }
        mBinding.tvOpen.clicksWithThrottle {
            if (isHavePermissions()) {
                dismiss()
            } else {
                requestPermissions(arrayOf(permission.CAMERA, permission.RECORD_AUDIO), REQUEST_CAMERA_AND_AUDIO)
            }
        }
    }

    private fun isHavePermissions() = isHaveCameraPermission() && isHaveAudioPermision()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA_AND_AUDIO) return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            dismiss()
        } else if (permissions.any { !shouldShowRequestPermissionRationale(it) }) {
            // 已选不再询问：到系统设置里开启
            PermissionPageUtils.jumpPermissionPage()
        }
    }

    override fun onResume() {
        super.onResume()
        // 从系统设置回来时已开启
        if (isHavePermissions()) {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.setCanceledOnTouchOutside(false)
            val attrs = it.attributes
            attrs.gravity = Gravity.CENTER
            attrs.width = getDimensFromRes(R.dimen.dp_304)
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attrs
        }
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.invoke(isHavePermissions())
        super.onDismiss(dialog)
    }
}
