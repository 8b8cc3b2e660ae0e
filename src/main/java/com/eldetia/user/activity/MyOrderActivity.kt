/*
 * Shows the user's orders as four tabs, with one MyOrderItemFragment per page of a view pager and
 * a tab strip on top. initView builds the fragments, the pager adapter and the tab strip, then
 * opens the page named by the "KEY_INT" extra. The second tab carries a badge TextView that is
 * created by the navigator adapter and restyled by the payNum observer. LiveEventBus events
 * refetch the badge count, hide the badge, or hide the skeleton placeholder a second later.
 * onActivityResult passes results to the fragment of the current page.
 */
package com.eldetia.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.SkeletonScreen
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.bindCircleStrokeDrawable
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getTextSizeFromRes
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.view.adapter.NormalViewPagerAdapter
import com.eldetia.common.view.magicindicator.CustomLinePagerIndicator
import com.eldetia.common.view.magicindicator.CustomSimplePageTitleView
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityMyOrderBinding
import com.eldetia.user.fragment.MyOrderItemFragment
import com.eldetia.user.viewmodel.MyOrderViewModel
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

class MyOrderActivity : BaseActivity<MyOrderViewModel, ActivityMyOrderBinding>() {
    /**
     * Assigned only when the navigator builds the title view at index 1 and stays null before
     * that; the payNum observer's non-null assertions would then throw into its catch block.
     */
    private var badgeTextView: TextView? = null
    override val viewModel: MyOrderViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    override fun layoutId() = R.layout.activity_my_order

    /**
     * Same order as tabTitles: page 0 has no arguments and pages 1 to 3 carry KEY_INT 0 to 2.
     * Assigned in initView, so onActivityResult checks isInitialized first.
     */
    lateinit var frgs: List<MyOrderItemFragment>

    private val tabTitles by lazy {
        listOf(
            "全部",
            "待付款",
            "待出发",
            "进行中",
        )
    }

    /**
     * Shown by initSkeleton and hidden one second after an EVENT_HIDE_SKELETON_LIST event.
     */
    internal var skeleton: SkeletonScreen? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initSkeleton()
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }
        // The count arrives later through payNum, which startObserver observes to fill the badge.
        viewModel.getPayNum_2()
        // Page to open, defaulting to 0, and also the flag source for each fragment; for example,
        // 2 opens the third tab, and only the fragment with KEY_INT 1 gets KEY_BOOLEAN true.
        val intExtra = intent.getIntExtra("KEY_INT", 0)
        frgs = listOf(
            MyOrderItemFragment(),
            MyOrderItemFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("KEY_INT", 0)
                    putBoolean("KEY_BOOLEAN", intExtra == 1)
                }
            },
            MyOrderItemFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("KEY_INT", 1)
                    putBoolean("KEY_BOOLEAN", intExtra == 2)
                }
            },
            MyOrderItemFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("KEY_INT", 2)
                    putBoolean("KEY_BOOLEAN", intExtra == 3)
                }
            },


            )
        // A limit of 4 exceeds the other 3 pages, so every created fragment stays attached while
        // switching tabs.
        mBinding.vp.offscreenPageLimit = 4
        mBinding.vp.adapter = NormalViewPagerAdapter(supportFragmentManager, frgs)
        initTab()
        // Set after initTab, which binds the indicator to the pager through ViewPagerHelper.
        mBinding.vp.currentItem = intExtra
        mBinding.btnAIOrder.clicksWithThrottle {
            LiveEventBus.get("EVENT_UNI_APP_PATH").post("/apps/user-center/pages/my-order")
        }
        // The button is shown only when the isShowAIEntry preference is true.
        mBinding.btnAIOrder.isVisible = prefs.isShowAIEntry
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.payNum.observe(this) {
            try {
                // Counts above 99 are capped, so 150 shows "99+" while 42 shows "42".
                badgeTextView!!.text = if (it > 99) "99+" else it.toString()
                val lp = badgeTextView?.layoutParams ?: return@observe
                // Above 10 the badge becomes a wrap-content pill 13dp high with side padding; at
                // 10 or below it is a fixed 13dp circle with no padding.
                if (it > 10) {
                    badgeTextView!!.bindRoundStrokeDrawable(
                        R.dimen.dp_13,
                        R.color.color_ff4d07,
                        R.color.color_ffffff,
                        R.dimen.dp_1.getDimensFromRes()
                    )
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    lp.height = R.dimen.dp_13.getDimensFromRes()
                    badgeTextView!!.setPadding(
                        R.dimen.dp_4.getDimensFromRes(),
                        0,
                        R.dimen.dp_3.getDimensFromRes(),
                        R.dimen.dp_1_5.getDimensFromRes()
                    )
                } else {
                    lp.width = R.dimen.dp_13.getDimensFromRes()
                    lp.height = R.dimen.dp_13.getDimensFromRes()
                    badgeTextView!!.setPadding(0, 0, 0, 0)
                    badgeTextView!!.bindCircleStrokeDrawable(
                        R.color.color_ff4d07,
                        R.color.color_ffffff,
                        R.dimen.dp_1.getDimensFromRes()
                    )
                }
                // A count of zero or less hides the badge after styling.
                badgeTextView!!.isVisible = it > 0
            } catch (t: Throwable) {
                // Any failure while updating the badge is printed, not rethrown.
                t.printStackTrace()
            }
        }
        LiveEventBus.get("EVENT_REFRESH_ORDER").observe(this) {
            // The payload must be an Int, and only 1, 3 or -1 refetch the pay count.
            if (it as Int == 1 || it == 3 || it == -1) {
                viewModel.getPayNum_2()
            }
        }
        LiveEventBus.get("EVENT_HIDE_ORDER_NUM").observe(this) {
            // Marks the count as read in the view model and hides the badge at once, without
            // waiting for payNum.
            viewModel.readOrderNum()
            badgeTextView?.isVisible = false
        }
        LiveEventBus.get("EVENT_HIDE_SKELETON_LIST")
            .observe(this) {
                logi { "hideSkeleton()" + it }
                // Each event schedules its own hide after 1000 ms.
                startTimer(1_000L) {
                    skeleton?.hide()
                }
            }
    }

    private fun initSkeleton() {
        // The skeleton overlays viewSkeleton with skeleton_my_order, shimmering at a 20-degree
        // angle with a 1000 ms cycle, and is shown immediately.
        skeleton = Skeleton.bind(mBinding.viewSkeleton)
            .load(R.layout.skeleton_my_order)
            .shimmer(true)
            .angle(20)
            .duration(1000)
            .show()
    }

    private fun initTab() {
        //设置导航栏
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            // Each title is wrapped in a BadgePagerTitleView, and a click on it moves the pager to
            // the same index.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val titleView = CustomSimplePageTitleView(context).apply {
                    text = tabTitles[index]
                    mNormalSize = R.dimen.sp_14.getTextSizeFromRes()
                    normalColor = R.color.color_6a707c.getColorFromRes()
                    selectedColor = R.color.color_2b2f36.getColorFromRes()
                    clicksWithThrottle {
                        mBinding.vp.currentItem = index
                    }
                }

                badgePagerTitleView.innerPagerTitleView = titleView
                // Only the second tab gets the badge, offset 3dp past the content's right and top
                // edges so it sits over the title's corner.
                if (index == 1) {
                    badgeTextView = LayoutInflater.from(context).inflate(
                        R.layout.view_my_order_badge, null
                    ) as TextView
                    badgePagerTitleView.badgeView = badgeTextView
                    badgePagerTitleView.xBadgeRule =
                        BadgeRule(BadgeAnchor.CONTENT_RIGHT, -R.dimen.dp_3.getDimensFromRes())
                    badgePagerTitleView.yBadgeRule =
                        BadgeRule(BadgeAnchor.CONTENT_TOP, -R.dimen.dp_3.getDimensFromRes())
                }
                return badgePagerTitleView
            }

            // The indicator is a fixed 18dp by 4dp bar with a 4dp corner radius, drawn with a
            // gradient between two colours.
            override fun getIndicator(context: Context): IPagerIndicator {
                return CustomLinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    mLineHeight = ScreenUtils.dip2px(4f)
                    mLineWidth = ScreenUtils.dip2px(18f)
                    mYOffset = ScreenUtils.dip2px(0f)
                    mRoundRadius = ScreenUtils.dip2px(4f)
                    endColor = R.color.color_ffd700
                    startColor = R.color.color_fcb909
                }
            }
        }
        // Adjust mode spreads the four titles evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        mBinding.indicator.navigator = commonNavigator
        ViewPagerHelper.bind(mBinding.indicator, mBinding.vp)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes only to the fragment of the page shown now.
        if (this::frgs.isInitialized) {
            val fr = frgs[mBinding.vp.currentItem]
            fr.onActivityResult(requestCode, resultCode, data)
        }

    }
}
