/*
 * Fragment that only inflates the fragment_ai layout, paired with an EmptyViewModel that is
 * created lazily on first access.
 */
package com.ixtatro.xthk.fragment

import com.ixtatro.xthk.R
import com.ixtatro.xthk.databinding.FragmentAiBinding
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel

class AIFragment : BaseFragment<EmptyViewModel, FragmentAiBinding>() {
    override fun layoutId() = R.layout.fragment_ai

    override val viewModel by lazy { EmptyViewModel() }


}
