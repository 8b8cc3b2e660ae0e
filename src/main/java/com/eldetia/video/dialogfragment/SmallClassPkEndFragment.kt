/*
 * Shows the player's team name, avatar and ranking from the arguments, then dismisses itself after
 * 3000 ms. onDismiss runs the listener once and then clears it, so the caller is told after the
 * dialog closes, whether by the timer or otherwise.
 */
package com.eldetia.video.dialogfragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.binding.loadImage
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentSmallClassPkEndBinding

/**
 * 战队PK结束：我的战队及名次，3 秒后自动关闭，关闭时回调
 */
class SmallClassPkEndFragment : BaseDialogFragment<EmptyViewModel, FragmentSmallClassPkEndBinding>() {

    companion object {
        /**
         * The listener is a field set here, not part of the arguments.
         */
        fun instance(listener: () -> Unit): SmallClassPkEndFragment {
            return SmallClassPkEndFragment().also {
                it.listener = listener
            }
        }
    }

    private var listener: (() -> Unit)? = null

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId(): Int = R.layout.fragment_small_class_pk_end

    override fun initView(savedInstanceState: Bundle?) {
        // A missing team name or avatar argument passes null to the view.
        mBinding.tvTeamName.text = arguments?.getString("KEY_MY_TEAM")
        mBinding.ivTeamAvatar.loadImage(arguments?.getString("KEY_MY_TEAM_AVATAR"))
        // The ranking is formatted into data_pk_end_ranking. No arguments, or a missing key, gives
        // 0.
        mBinding.tvRanking.text = String.format(getStringFromRes(R.string.data_pk_end_ranking), arguments?.getInt("KEY_RANKING") ?: 0)
        // Started with the view, so the countdown runs from when initView is called.
        startTimer(3000L) { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Centred and sized to content, with a transparent window background.
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * The base dismissal runs first. Nulling the listener afterwards keeps a second onDismiss from
     * calling it again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.invoke()
        listener = null
    }
}
