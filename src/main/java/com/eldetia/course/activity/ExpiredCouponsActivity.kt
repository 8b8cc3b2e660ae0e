/*
 * Shows a fixed list of OrderCoupon items from the intent through ExpiredAdapter. The screen has
 * no logic of its own, so EmptyViewModel fills the base class slot.
 */
package com.eldetia.course.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.entity.course.OrderCoupon
import com.eldetia.course.R
import com.eldetia.course.adapter.ExpiredAdapter
import com.eldetia.course.databinding.ActivityExpiredCouponsBinding

/**
 * 不可用优惠券：SelectCouponFragment 在 KEY_DATA 中给出的优惠券
 */
class ExpiredCouponsActivity : BaseActivity<EmptyViewModel, ActivityExpiredCouponsBinding>() {
    override val viewModel: EmptyViewModel by viewModels()

    override fun layoutId() = R.layout.activity_expired_coupons

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Read once in initView; the list is never refreshed while the screen is open.
        mBinding.rvCoupon.adapter = ExpiredAdapter().apply { setList(intent.getParcelableArrayListExtra<OrderCoupon>("KEY_DATA")) }
    }
}
