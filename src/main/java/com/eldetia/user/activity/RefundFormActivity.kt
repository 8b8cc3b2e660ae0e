/*
 * Shows a tabbed list of refund requests, one `RefundFormItemFragment` per page, with a shimmer
 * skeleton over the content while it loads. `initView` shows the skeleton first, then builds the
 * four pages and connects them to a MagicIndicator tab strip. `ViewPagerHelper.bind` lets page
 * swipes move the indicator, while tab clicks move the pager. A bus event named
 * `EVENT_HIDE_SKELETON_LIST` hides the skeleton one second after it arrives. The title array and
 * the fragment list must stay the same length, or tabs and pages stop matching.
 */
package com.eldetia.user.activity

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.ixtatro.lib_skeleton.skeleton.SkeletonScreen
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getStringArrayFromRes
import com.eldetia.common.ext.getTextSizeFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.view.adapter.NormalViewPagerAdapter
import com.eldetia.common.view.magicindicator.CustomLinePagerIndicator
import com.eldetia.common.view.magicindicator.CustomSimplePageTitleView
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityRefundFormBinding
import com.eldetia.user.fragment.RefundFormItemFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RefundFormActivity : BaseActivity<EmptyViewModel, ActivityRefundFormBinding>() {

    /**
     * The bus handler dereferences this `lateinit` field, so `initSkeleton` must run before any
     * hide event arrives.
     */
    lateinit var skeleton: SkeletonScreen

    private val emptyViewModel by lazy { EmptyViewModel() }

    /**
     * The title array is read when the property is initialised, and its size sets the tab count in
     * `getCount`.
     */
    private val titles = getStringArrayFromRes(R.array.data_refund_form_tab)

    override val viewModel: EmptyViewModel
        get() = emptyViewModel

    override fun layoutId(): Int {
        return R.layout.activity_refund_form
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initSkeleton()
        // The first page gets no arguments, and the other three get `KEY_INT` values 1, 2 and 3.
        // Tab index n therefore maps to the page built n-th here.
        val fragmentList = listOf(RefundFormItemFragment(), RefundFormItemFragment().apply {
            arguments = bundleOf("KEY_INT" to 1)
        }, RefundFormItemFragment().apply {
            arguments = bundleOf("KEY_INT" to 2)
        }, RefundFormItemFragment().apply {
            arguments = bundleOf("KEY_INT" to 3)
        })
        mBinding.vp.adapter = NormalViewPagerAdapter(supportFragmentManager, fragmentList)
        // The limit of 4 covers more than the three neighbours of any page, so all four fragments
        // stay alive while the user switches tabs.
        mBinding.vp.offscreenPageLimit = 4
        initTab()
        mBinding.ivBack.clicksWithThrottle {
            finish()
        }
    }

    override fun startObserver() {
        super.startObserver()

        LiveEventBus.get("EVENT_HIDE_SKELETON_LIST").observe(this) {
            logi { "skeletonHideLog $it" }
            // hide the skeleton after a short delay
            startTimer(1000) {
                skeleton.hide()
            }
        }
    }

    private fun initSkeleton() {
        skeleton = Skeleton.bind(mBinding.viewSkeleton)
            .load(R.layout.skeleton_my_order)
            .shimmer(true)
            .angle(20)
            .duration(1000)
            .show()
    }


    private fun initTab() {
        val commonNavigator = CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {

                override fun getCount(): Int {
                    return titles.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = CustomSimplePageTitleView(context).apply {

                        text = titles[index]
                        mNormalSize = getTextSizeFromRes(R.dimen.sp_14)
                        normalColor = getColorFromRes(R.color.color_6a707c)
                        selectedColor = getColorFromRes(R.color.color_2b2f36)
                        clicksWithThrottle {
                            // Passing `true` smooth-scrolls the pager, and the bound indicator
                            // follows that scroll.
                            mBinding.vp.setCurrentItem(index, true)
                        }
                    }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return CustomLinePagerIndicator(context).apply {
                        // With `MODE_EXACTLY`, the line is drawn at the fixed `mLineWidth` (18 dp)
                        // rather than the title width, 4 dp tall with 4 dp corner radius.
                        mode = LinePagerIndicator.MODE_EXACTLY
                        mLineHeight = ScreenUtils.dip2px(4F)
                        mLineWidth = ScreenUtils.dip2px(18F)
                        mYOffset = ScreenUtils.dip2px(0F)
                        mRoundRadius = ScreenUtils.dip2px(4F)
                        endColor = R.color.color_ffd700
                        startColor = R.color.color_fcb909
                    }
                }
            }
            // Adjust mode spreads the titles across the navigator width instead of letting them
            // scroll.
            isAdjustMode = true
        }
        mBinding.indicator.navigator = commonNavigator
        // Binding forwards the pager's scroll and selection callbacks to the indicator, which
        // keeps the tab highlight in step with swipes.
        ViewPagerHelper.bind(mBinding.indicator, mBinding.vp)
    }

}
