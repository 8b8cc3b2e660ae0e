/*
 * Hosts the parcel list. initView makes the back arrow close the screen and puts an
 * OrderLogisticsFragment of type 0 into flContainer. The view model is created lazily from the
 * store and factory producers given this activity.
 */
package com.eldetia.user.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelLazy
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityLogisticsBinding
import com.eldetia.user.fragment.OrderLogisticsFragment

/** My parcels: the course orders' parcels by their state (OrderLogisticsFragment of type 0). */
class LogisticsActivity : BaseActivity<EmptyViewModel, ActivityLogisticsBinding>() {
    override val viewModel: EmptyViewModel by ViewModelLazy(EmptyViewModel::class, LogisticsActivityViewModelStore(this), LogisticsActivityViewModelFactory(this))

    override fun layoutId() = R.layout.activity_logistics

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.ivBack.clicksWithThrottle { finish() }
        // This runs only on a first creation: after a recreation the fragment manager restores the
        // fragment itself, and replacing it again would build a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.flContainer, OrderLogisticsFragment.newInstance(0)).commit()
    }
}
