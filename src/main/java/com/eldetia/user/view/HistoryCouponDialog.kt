/*
 * Shows two pages of HistoryCouponFragment for one coupon target, built with page index 0 and 1
 * and tied to the tabs 已使用 and 已过期 by bindCommonIndicator. The target is read from the fragment
 * arguments, which only newInstance fills, and a close icon dismisses the dialog.
 */
package com.eldetia.user.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.user.R
import com.eldetia.user.databinding.DialogHistoryCouponBinding
import com.eldetia.user.fragment.HistoryCouponFragment
import com.eldetia.user.utils.bindCommonIndicator

/**
 * The past coupons of one target (0 face-to-face, 1 online): a page of used and a page of expired
 * ones.
 */
class HistoryCouponDialog : BaseDialogFragment<EmptyViewModel, DialogHistoryCouponBinding>() {

    override val viewModel: EmptyViewModel by viewModels()

    override fun layoutId(): Int = R.layout.dialog_history_coupon

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Missing arguments give target 0.
        val target = arguments?.getInt(TARGET) ?: 0
        // The page order must match the tab titles passed to bindCommonIndicator below.
        val fragments = listOf(
            HistoryCouponFragment.newInstance(0, target),
            HistoryCouponFragment.newInstance(1, target)
        )
        // childFragmentManager makes the pages belong to this dialog, so they are removed with it.
        mBinding.vp.adapter = object : FragmentPagerAdapter(
            childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]
        }
        bindCommonIndicator(requireContext(), listOf("已使用", "已过期"), mBinding.vp, mBinding.tab)
        mBinding.ivClose.clicksWithThrottle { dismiss() }
    }

    companion object {
        /**
         * The argument key that newInstance writes and initView reads.
         */
        private const val TARGET = "target"

        fun newInstance(target: Int): HistoryCouponDialog = HistoryCouponDialog().apply {
            arguments = Bundle().apply { putInt(TARGET, target) }
        }
    }
}
