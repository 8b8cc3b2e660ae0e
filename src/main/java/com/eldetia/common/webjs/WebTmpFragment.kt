/*
 * Fragment that only binds the fragment_web layout to a plain BaseViewModel, with no behaviour of
 * its own.
 */
package com.eldetia.common.webjs

import androidx.fragment.app.viewModels
import com.eldetia.common.R
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.databinding.FragmentWebBinding

@Deprecated("暂时不用")
class WebTmpFragment : BaseFragment<BaseViewModel, FragmentWebBinding>() {
    /**
     * Scoped to this fragment through viewModels().
     */
    override val viewModel: BaseViewModel by viewModels()

    override fun layoutId() = R.layout.fragment_web
}
