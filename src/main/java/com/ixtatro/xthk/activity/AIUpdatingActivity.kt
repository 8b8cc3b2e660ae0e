/*
 * Shows a page whose only control is a back button, and a throttled tap on that button closes the
 * activity.
 */
package com.ixtatro.xthk.activity

import android.os.Bundle
import com.ixtatro.xthk.R
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.ixtatro.xthk.databinding.ActivityAiUpdatingBinding

// AI 功能更新中提示页，仅提供返回按钮
class AIUpdatingActivity : BaseActivity<EmptyViewModel, ActivityAiUpdatingBinding>()
{
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override fun layoutId() = R.layout.activity_ai_updating

    override fun initView(savedInstanceState: Bundle?)
    {
        super.initView(savedInstanceState)

        // The throttled listener keeps rapid repeated taps from calling finish more than once in
        // quick succession.
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }
    }
}
