/*
 * Shows the points result after an answer, a photo on the wall or a danmu, then closes itself
 * after 3 seconds. The caller sets integral and the flags after getInstance and before showing the
 * dialog. initView picks one message, and onStart makes the window transparent, centered, undimmed
 * and content-sized. onDismiss runs the listener given to getInstance.
 */
package com.eldetia.video.dialogfragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentAnswerCardResultBinding

/** 小班课答题卡的结果弹窗：同一个 */
typealias SmallClassAnswerCardResultFragment = AnswerCardResultFragment

/**
 * 答题（或拍照上墙、弹幕）后获得积分的结果弹窗，3 秒后自动关闭
 */
class AnswerCardResultFragment : BaseDialogFragment<EmptyViewModel, FragmentAnswerCardResultBinding>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /** 获得的积分 */
    var integral = 0

    /** 是否直播中（回看为 false） */
    var isLive = false

    /** 是否答对 */
    var isRight = false

    /** 拍照上墙获得的积分 */
    var photoToWall = false

    /** 弹幕获得的积分 */
    var danmuMessage = false

    override fun layoutId(): Int = R.layout.fragment_answer_card_result

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.tvResult.text = getStringFromRes(
            when {
                photoToWall -> R.string.data_photo_to_wall_success
                danmuMessage -> R.string.data_danmu_message_success
                isRight -> R.string.data_answer_right
                else -> R.string.data_answer_wrong
            }
        )
        mBinding.tvIntegral.text = String.format(getStringFromRes(R.string.data_get_integral), integral)
        // The points line is hidden for zero or negative integral, so a wrong answer worth 0 shows
        // only the result text.
        mBinding.tvIntegral.visibility = if (integral > 0) View.VISIBLE else View.GONE
        // dismissAllowingStateLoss keeps the timer from throwing if it fires after the activity
        // has saved its state.
        startTimer(3000L) { dismissAllowingStateLoss() }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val attrs = it.attributes
            attrs.gravity = Gravity.CENTER
            // A dim amount of 0 leaves the screen behind the result fully visible.
            attrs.dimAmount = 0.0f
            attrs.width = WindowManager.LayoutParams.WRAP_CONTENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = attrs
        }
    }

    /** 结果关闭后回调（新版答题卡据此进入下一题） */
    private var onDismissListener: (() -> Unit)? = null

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // Runs after every dismissal, whether by the timer or by the user.
        onDismissListener?.invoke()
    }

    companion object {
        /**
         * The listener and flags are plain fields, not arguments, so a fragment the system
         * recreates has none of them.
         */
        fun getInstance(listener: () -> Unit): AnswerCardResultFragment =
            AnswerCardResultFragment().apply { onDismissListener = listener }
    }
}
