/*
 * Shows coupons on two pages, each a CouponFragment built with index 0 or 1, under a tab strip
 * with two titles. initViewPager sets the adapter before initTab binds the strip to the pager, and
 * the opening page is chosen after both from the KEY_DATA extra.
 */
package com.eldetia.user.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.view.magicindicator.GradientLinePagerIndicator
import com.eldetia.common.view.magicindicator.SimplePagerBoldTitleView
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityCouponBinding
import com.eldetia.user.fragment.CouponFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CouponActivity : BaseActivity<EmptyViewModel, ActivityCouponBinding>() {

    override val viewModel: EmptyViewModel by viewModels()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        initViewPager()
        initTab()
        // Posted so the page switch runs after initView returns and the pager already has its
        // adapter. The elvis binds before the equality check, so a missing extra counts as "1":
        // only "2" opens the second page, and any other value leaves the first.
        mBinding.vp.post {
            if (intent.getStringExtra("KEY_DATA") ?: "1" == "2") {
                mBinding.vp.currentItem = 1
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_coupon

    private fun initViewPager() {
        // The list is built once and kept by the adapter. Its order must match the titles in
        // initTab, with index 0 under the first title and 1 under the second.
        val fragments = listOf(CouponFragment.newInstance(0), CouponFragment.newInstance(1))
        // With this behaviour only the page in view moves to resumed, and the others stay started.
        mBinding.vp.adapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]
        }
    }

    private fun initTab() {
        val titles = arrayOf("面授", "网课")
        val commonAdapter: CommonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            // Each call builds a new title view. Tapping it moves the pager to that position, and
            // the two colours mark which tab is selected.
            override fun getTitleView(context: Context, postion: Int): IPagerTitleView {
                val pagerTitleView = SimplePagerBoldTitleView(this@CouponActivity)
                pagerTitleView.text = titles[postion]
                pagerTitleView.normalColor = getColorFromRes(R.color.color_6a707c)
                pagerTitleView.selectedColor = getColorFromRes(R.color.color_2b2f36)
                pagerTitleView.textSize = 16f
                pagerTitleView.setIsBold(true)
                pagerTitleView.setOnClickListener {
                    mBinding.vp.currentItem = postion
                }
                return pagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = GradientLinePagerIndicator(this@CouponActivity)
                // 指示器宽度固定为 lineWidth
                indicator.mode = 2
                // Dimension resources come back in pixels, and the radius is converted from 2.5 dp
                // the same way, so the bar keeps its proportions at any screen density.
                indicator.lineHeight = getDimensFromRes(R.dimen.dp_4).toFloat()
                indicator.lineWidth = getDimensFromRes(R.dimen.dp_18).toFloat()
                indicator.roundRadius = UIUtil.dip2px(this@CouponActivity, 2.5).toFloat()
                indicator.setGradientColors(
                    Color.parseColor("#FCB909"),
                    Color.parseColor("#FFD700")
                )
                return indicator
            }
        }
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles across the strip's width instead of letting the strip
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = commonAdapter
        mBinding.tab.setNavigator(commonNavigator)
        // Keeps the indicator and the selected title in step with the pager as it is swiped.
        ViewPagerHelper.bind(mBinding.tab, mBinding.vp)
    }
}
