/*
 * Hosts a tabbed pager of parcel lists for one logistics type. It passes its own type argument to
 * four LogisticsFragment pages with status indexes 0 to 3. The titles bound by bindCommonIndicator
 * line up with those pages by position. It needs no data of its own, so it uses EmptyViewModel.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentOrderLogisticsBinding
import com.eldetia.user.utils.bindCommonIndicator

class OrderLogisticsFragment : BaseFragment<EmptyViewModel, FragmentOrderLogisticsBinding>() {
    companion object {
        private const val TYPE = "type"

        fun newInstance(type: Int): OrderLogisticsFragment {
            return OrderLogisticsFragment().apply {
                arguments = Bundle().apply {
                    putInt(TYPE, type)
                }
            }
        }
    }

    override val viewModel: EmptyViewModel by viewModels()

    override fun layoutId(): Int = R.layout.fragment_order_logistics

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The pager gets its adapter before the tab indicator is bound to the same pager.
        initViewPager()

        bindCommonIndicator(
            requireContext(),
            listOf("全部", "待发货", "已发货", "已签收"),
            mBinding.vp,
            mBinding.tab
        )
    }

    private fun createFragments(): List<Fragment> {
        // Page order must match the title list: position i gets status index i. The type falls
        // back to 0 when no arguments are set.
        return listOf(
            LogisticsFragment.newInstance(arguments?.getInt(TYPE) ?: 0, 0),
            LogisticsFragment.newInstance(arguments?.getInt(TYPE) ?: 0, 1),
            LogisticsFragment.newInstance(arguments?.getInt(TYPE) ?: 0, 2),
            LogisticsFragment.newInstance(arguments?.getInt(TYPE) ?: 0, 3),
        )
    }

    private fun initViewPager() {
        val fragments = createFragments()

        // childFragmentManager makes the page fragments children of this fragment, so they follow
        // its lifecycle.
        mBinding.vp.adapter = OrderLogisticsPagerAdapter(fragments, childFragmentManager)

    }
}
