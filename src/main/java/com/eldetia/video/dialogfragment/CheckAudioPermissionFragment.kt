/*
 * Shows a centred permission prompt that a touch outside does not close. Tapping open closes it
 * when isHavePermissions() is already true, and otherwise requests wanted under
 * REQUEST_PERMISSIONS. The request result closes it when all results are granted, or opens the
 * system permission page when a permission no longer shows a rationale. onResume closes it when
 * the user comes back from settings with the permissions on. onDismiss passes isHavePermissions()
 * to the listener, so the caller learns the state at the moment of closing. Subclasses override
 * wanted and isHavePermissions as a pair.
 */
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
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentCheckAudioPermissionBinding

/**
 * 麦克风权限弹窗：去开启时申请录音权限，已永久拒绝时跳到系统权限页；关闭时把是否已有权限告诉 listener。
 * 子类换成别的一组权限（[wanted]、[isHavePermissions]）
 */
open class CheckAudioPermissionFragment : BaseDialogFragment<EmptyViewModel, FragmentCheckAudioPermissionBinding>() {

    companion object {
        /**
         * onRequestPermissionsResult checks this code, so results of any other request made
         * through this fragment are ignored.
         */
        private const val REQUEST_PERMISSIONS = 12

        /**
         * The listener is kept as a field rather than in the arguments.
         */
        fun instance(listener: (Boolean) -> Unit): CheckAudioPermissionFragment {
            return CheckAudioPermissionFragment().also {
                it.listener = listener
            }
        }
    }

    /**
     * Internal so that the subclass factory can set it too.
     */
    internal var listener: ((Boolean) -> Unit)? = null

    /** 去开启时申请的权限 */
    protected open val wanted = arrayOf(permission.RECORD_AUDIO)

    /**
     * Must check the same set that wanted requests. Otherwise the open button and onResume would
     * judge a different set of permissions than the one requested.
     */
    protected open fun isHavePermissions() = isHaveAudioPermision()

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.fragment_check_audio_permission

    /**
     * Close only dismisses. The listener still hears the real permission state from onDismiss.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.tvClose.clicksWithThrottle { dismiss() }
        mBinding.tvOpen.clicksWithThrottle {
            if (isHavePermissions()) {
                dismiss()
            } else {
                requestPermissions(wanted, REQUEST_PERMISSIONS)
            }
        }
    }

    /**
     * Example: both results are denied and one permission returns false for
     * shouldShowRequestPermissionRationale (never ask again), so the settings page opens. If every
     * denied permission can still be asked, the dialog stays open for another try. An empty
     * grantResults never counts as granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_PERMISSIONS) return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            dismiss()
        } else if (permissions.any { !shouldShowRequestPermissionRationale(it) }) {
            // 已选不再询问：到系统设置里开启
            PermissionPageUtils.jumpPermissionPage()
        }
    }

    /**
     * onResume also runs when the dialog first shows. The open button handles the case where the
     * permissions are already held.
     */
    override fun onResume() {
        super.onResume()
        // 从系统设置回来时已开启
        if (isHavePermissions()) {
            dismiss()
        }
    }

    /**
     * Window settings go here because the dialog window exists only after the base onStart.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.setCanceledOnTouchOutside(false)
            val attrs = it.attributes
            attrs.gravity = Gravity.CENTER
            // The width is fixed from dp_304 and the height follows the content.
            attrs.width = getDimensFromRes(R.dimen.dp_304)
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attrs
        }
    }

    /**
     * Cleared before the base teardown, so the fragment stops holding the caller's lambda once its
     * view is gone.
     */
    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    /**
     * Reads the permissions at the moment of closing, whatever closed the dialog. This runs before
     * the base dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener?.invoke(isHavePermissions())
        super.onDismiss(dialog)
    }
}
