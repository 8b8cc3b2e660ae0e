/*
 * Shows the guide screen. The status bar is set up before super.onCreate runs. Tapping the jump
 * button clears the first-launch flag, opens the login page with KEY_BOOLEAN set to true, and
 * closes this activity. The button's look depends on the device. On a tablet it gets a 250×60 dp
 * size, 22 sp text and a 44 dp corner radius. On a phone it keeps its layout size and gets a 22 dp
 * radius. Both use the same two-colour gradient.
 */
package com.ixtatro.xthk.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.ixtatro.xthk.R
import com.ixtatro.xthk.databinding.ActivityGuideBinding
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.binding.bindRadiusGradientDrawable
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getTextSizeFromRes
import com.eldetia.common.ext.initSatusBar
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.ScreenUtils

class GuideActivity : BaseActivity<EmptyViewModel, ActivityGuideBinding>()
{
    override val viewModel: EmptyViewModel by viewModels<EmptyViewModel>()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        initSatusBar()
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?)
    {
        super.initView(savedInstanceState)

        mBinding.tvJump.clicksWithThrottle {

            // The flag is cleared before navigating, so it is already recorded as false by the
            // time the login page opens.
            prefs.isFirst = false
            "/module_user/login".navigation(
                Bundle().apply {
                    putBoolean("KEY_BOOLEAN", true)
                }
            )
            finish()
        }

        if (ScreenUtils.isPad())
        {
            // The existing layout params object is modified and then assigned back to the view,
            // which makes it apply the new width and height.
            mBinding.tvJump.layoutParams = mBinding.tvJump.layoutParams.apply {
                width = getDimensFromRes(R.dimen.dp_250)
                height = getDimensFromRes(R.dimen.dp_60)
            }

            mBinding.tvJump.setTextSize(getTextSizeFromRes(R.dimen.sp_22))

            mBinding.tvJump.bindRadiusGradientDrawable(
                R.dimen.dp_44,
                R.color.color_ffed00,
                R.color.color_ffd700,
                0
            )
        } else
        {
            mBinding.tvJump.bindRadiusGradientDrawable(
                R.dimen.dp_22,
                R.color.color_ffed00,
                R.color.color_ffd700,
                0
            )
        }


    }

    override fun layoutId() = R.layout.activity_guide
}
