/*
 * Shows a sign-in dialog that prompts the user, lets them sign through SignViewModel, and closes
 * three seconds after the ViewModel emits integral. Callers build it with getInstance so that a
 * completion callback is stored, and that callback runs whenever the dialog is dismissed. An
 * optional KEY_IS_SIGN_TIME_OUT argument picks the hint text and is also passed to ScSdkUtil with
 * each sign click.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.libvideo.utils.ScSdkUtil
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSignBinding
import com.eldetia.video.viewmodel.SignViewModel

class SignFragment : BaseDialogFragment<SignViewModel, FragmentSignBinding>(){

    companion object {
        fun getInstance(listener : () -> Unit): SignFragment {
            val signFragment = SignFragment()
            signFragment.listener = listener
            return signFragment
        }
    }

    override val viewModel: SignViewModel by createViewModelLazy(SignViewModel::class, SignViewModelStoreProducer { this }) { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int = R.layout.fragment_sign

    /**
     * Cleared in onDestroyView, so a dismiss that reaches onDismiss after that point invokes
     * nothing.
     */
    var listener: (()-> Unit)? = null

    private var isTimeOut: Boolean  = false

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel

        // Missing arguments or a missing key both mean false, which selects the plain
        // sign-for-integral hint.
        isTimeOut = arguments?.getBoolean("KEY_IS_SIGN_TIME_OUT") ?: false
        mBinding.tvSignHint.text = getStringFromRes(when{
            isTimeOut -> R.string.data_need_quick_to_sign_hint
            else -> R.string.data_sign_for_receive_integral
        })
        mBinding.btnSign.clicksWithThrottle {

            ScSdkUtil.updateClickSign(isTimeOut)

            viewModel.sign()
        }

        ScSdkUtil.updateLiveViewSignInPop()

    }

    override fun startObserve() {
        super.startObserve()
        // Any emitted value, whatever it holds, schedules the dismissal.
        viewModel.integral.observe(this) {
            startTimer(3000L) { dismiss() }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let{
            it.setBackgroundDrawableResource(R.color.color_00000000)
            // Outside touches can't close the dialog, and dimAmount 0 leaves the screen behind it
            // undimmed. The height fills the screen while the width uses the shared constant.
            dialog?.setCanceledOnTouchOutside(false)
            val dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            val attrs = it.attributes
            attrs.gravity = Gravity.CENTER
            attrs.dimAmount = 0.0f
            attrs.width = COMMON_DIALOG_WIDTH
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = attrs
        }

    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.invoke()
        super.onDismiss(dialog)

    }
}
