/*
 * Shows the per-option statistics of an answer card result in a dialog that back presses and
 * outside taps cannot close, and that dismisses itself 5000 ms after setup. initView reads result
 * once, so result must be assigned before the dialog is shown. A null result gives an empty list
 * and questionType 1, and that questionType is passed to every row binding.
 */
package com.eldetia.video.dialogfragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.constants.LessonConstant
import com.eldetia.libvideo.entity.AnswerCardResult
import com.eldetia.libvideo.entity.AnswerCardResultOption
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassClassCardStatisticsBinding
import com.eldetia.video.databinding.ItemSmallClassAnswercardStatisticsBinding

/**
 * 答题结果统计
 */
class SmallClassClassCardStatisticsFragment :
    BaseDialogFragment<EmptyViewModel, FragmentSmallClassClassCardStatisticsBinding>() {

    var result: AnswerCardResult? = null

    override fun layoutId(): Int {
        return R.layout.fragment_small_class_class_card_statistics
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The options are captured once, so later changes to result do not reach the list.
        val list = result?.option.orEmpty()
        val questionType = result?.questionType ?: 1
        mBinding.rv.adapter = BaseAdapter<AnswerCardResultOption, ItemSmallClassAnswercardStatisticsBinding>(
            R.layout.item_small_class_answercard_statistics,
            { list },
            { it },
            { data, binding, _ ->
                binding.data = data
                binding.questionType = questionType
            }
        )
        // post delays the start of the 5 s timer until the view's message queue runs, after
        // initView returns.
        mBinding.rv.post {
            startTimer(5000) { dismiss() }
        }
    }

    val adapter: MutableLiveData<BaseAdapter<AnswerCardResultOption, ItemSmallClassAnswercardStatisticsBinding>> =
        MutableLiveData()

    override fun onStart() {
        super.onStart()
        dialog?.window?.also {
            it.setBackgroundDrawableResource(R.color.color_00000000)
            // Returning true for KEYCODE_BACK consumes the back press, so together with
            // setCanceledOnTouchOutside(false) only the timer or an explicit dismiss closes the
            // dialog.
            dialog?.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            dialog?.setCanceledOnTouchOutside(false)
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics) // 如果dialog不是铺满全屏则像这样获取当前窗口的metrics

            val params: WindowManager.LayoutParams = it.attributes
            params.gravity = Gravity.CENTER
            // Same window setup as the answer card: centred, with width from
            // LessonConstant.screenHeight, full height and no dimming.
            params.width = LessonConstant.screenHeight
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.dimAmount = 0f // 消除黑色背景
            it.attributes = params
        }
    }

    /**
     * Built directly by the lazy delegate, not through a ViewModelProvider, so it is created anew
     * with each fragment instance.
     */
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
}
