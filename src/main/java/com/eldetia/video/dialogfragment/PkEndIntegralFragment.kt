/*
 * Shows "+N" for the integral passed in the arguments and dismisses itself after 3000 ms via the
 * base startTimer. It is open so that GroupDiscussResultFragment can reuse the layout and timer
 * with its own arguments.
 */
package com.eldetia.video.dialogfragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentPkEndIntegralBinding

/**
 * 战队PK结束后获得的积分，3 秒后自动关闭
 */
open class PkEndIntegralFragment : BaseDialogFragment<EmptyViewModel, FragmentPkEndIntegralBinding>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.fragment_pk_end_integral

    override fun initView(savedInstanceState: Bundle?) {
        // The value is read as a string. Missing arguments or a missing key show "+0".
        mBinding.tvIntegral.text = "+${arguments?.getString("KEY_INTEGRAL_NUM") ?: "0"}"
        // Started in initView, so the 3-second countdown begins when the view is built.
        startTimer(3000L) { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Reassigning attributes applies the centred, content-sized layout to the window.
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }
}
