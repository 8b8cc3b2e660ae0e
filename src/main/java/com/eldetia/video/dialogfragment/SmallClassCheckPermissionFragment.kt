/*
 * Keeps the user in a dialog until camera and microphone access are granted, then reports the
 * outcome through a listener. clickCheck dismisses at once when both are held. Otherwise it calls
 * dismissWithPermissionCheck, which requests storage, camera and audio and runs dismiss only when
 * they are granted. The annotated methods handle the other outcomes: a rationale simply proceeds,
 * a permanent denial opens the system permission page, and a plain denial is only logged. onResume
 * re-reads both permissions, so returning from settings updates the status icons and closes the
 * dialog once both are granted.
 */
package com.eldetia.video.dialogfragment

import android.Manifest.permission
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.isHaveAudioPermision
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.logd
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassCheckPermissionBinding
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class SmallClassCheckPermissionFragment :
    BaseDialogFragment<EmptyViewModel, FragmentSmallClassCheckPermissionBinding>() {

    companion object {
        fun instance(listener: (Boolean) -> Unit): SmallClassCheckPermissionFragment {
            val smallClassEnterFragment = SmallClassCheckPermissionFragment()
            smallClassEnterFragment.listener = listener
            return smallClassEnterFragment
        }
    }

    /**
     * Receives true only when both audio and camera are held at dismissal; it is set through
     * instance and cleared in onDestroyView.
     */
    var listener: ((Boolean) -> Unit)? = null

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.fragment_small_class_check_permission

    override fun initView(savedInstanceState: Bundle?) {

        // The layout binds against the fragment itself, which is how the layout reaches
        // clickCheck.
        mBinding.fragment = this
    }

    fun clickCheck() {
        //点击检查
        if (isHaveCameraPermission() && isHaveAudioPermision()) {
            dismiss()
        } else {
            dismissWithPermissionCheck()
        }
    }

    @NeedsPermission(
        permission.WRITE_EXTERNAL_STORAGE,
        permission.READ_EXTERNAL_STORAGE,
        permission.CAMERA,
        permission.RECORD_AUDIO
    )
    /**
     * Overridden so that the permission annotation can gate it; the body just closes the dialog.
     */
    override fun dismiss() {
        super.dismiss()
    }

    @OnShowRationale(
        permission.WRITE_EXTERNAL_STORAGE,
        permission.READ_EXTERNAL_STORAGE,
        permission.CAMERA,
        permission.RECORD_AUDIO
    )
    fun requestPermissions(request: PermissionRequest) {
        // Continues straight to the system prompt without showing any explanation first.
        request.proceed()
    }

    @OnNeverAskAgain(
        permission.WRITE_EXTERNAL_STORAGE,
        permission.READ_EXTERNAL_STORAGE,
        permission.CAMERA,
        permission.RECORD_AUDIO
    )
    fun toSettings() {
        PermissionPageUtils.jumpPermissionPage()
    }

    @OnPermissionDenied(
        permission.WRITE_EXTERNAL_STORAGE,
        permission.READ_EXTERNAL_STORAGE,
        permission.CAMERA,
        permission.RECORD_AUDIO
    )
    fun onPermissionDenied() {
        logd {
            "拒绝了权限: write_external_storage"
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher, which calls dismiss, toSettings or
        // onPermissionDenied for the request started by dismissWithPermissionCheck.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Each status icon appears only when its permission is granted.
        mBinding.ivCameraStatus.visibility = if (isHaveCameraPermission()) View.VISIBLE else View.GONE
        mBinding.ivAudioStatus.visibility =
            if (!isHaveAudioPermision()) View.GONE else View.VISIBLE

        if (isHaveCameraPermission() && isHaveAudioPermision()) {
            dismiss()
        }

    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            //去背景
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            dialog?.setCanceledOnTouchOutside(false)
            // Consuming BACK, together with disabling outside-touch cancel, leaves granting
            // permissions as the in-dialog way to close it.
            dialog?.setOnKeyListener { dialog, keyCode, event ->
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }

            //宽高设置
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
        // Evaluated when the dialog is dismissed, so a dismiss from any path reports the current
        // grant state of both permissions.
        listener?.invoke(isHaveAudioPermision() && isHaveCameraPermission())
        super.onDismiss(dialog)
    }
}
