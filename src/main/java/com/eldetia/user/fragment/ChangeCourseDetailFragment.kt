/*
 * Shows a full-width dialog anchored to the bottom of the screen over a transparent background,
 * with a close button and a faded original-course card. onStart sizes the window to the screen
 * height minus the dp_148 dimension, so a strip of that height stays uncovered at the top, and
 * tapping outside cancels it.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentChangeCourseDetailBinding

/**
 *   更换课程弹窗
 */
class ChangeCourseDetailFragment : BaseDialogFragment<EmptyViewModel, FragmentChangeCourseDetailBinding>(){
    override val viewModel: EmptyViewModel by viewModels()

    override fun layoutId(): Int = R.layout.fragment_change_course_detail

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.apply {
            this.ivClose.clicksWithThrottle {
                dismiss()
            }
            // At 0.6 alpha the card stays visible but faded against the rest of the dialog.
            this.cardOrigin.setAlpha(0.6f)
        }
    }

    override fun onStart() {
        super.onStart()
        // Leaves the window unstyled when no dialog or window exists, instead of throwing.
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(R.color.color_00000000)
        window.setWindowAnimations(R.style.DialogAnimatorBottomStyle) // 添加自定义样式
        dialog?.setCanceledOnTouchOutside(true)
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val params: WindowManager.LayoutParams = window.attributes
// 此处可以设置dialog显示的位置
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Example: a 2000 px screen with dp_148 resolving to 444 px gives a 1556 px dialog.
        params.height = ScreenUtils.getScreenHeight() - getDimensFromRes(R.dimen.dp_148)
        window.attributes = params
    }
}
