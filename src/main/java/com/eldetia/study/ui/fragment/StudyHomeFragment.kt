/*
 * Hosts two pages, a StudyFragment and a CurriculumFragment, in a ViewPager2 with swiping turned
 * off, under a two-tab MagicIndicator bar. initView builds the pager first and then the tab
 * navigator. The navigator's title views change the pager page when clicked. A page-change
 * callback sends the pager's scroll state, selection and offsets back to the indicator view. Tabs
 * and pages stay in step only through this loop: click, then pager, then callback, then indicator.
 */
package com.eldetia.study.ui.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.view.magicindicator.CustomStudyHomeIndicator
import com.eldetia.common.view.magicindicator.SimplePagerBoldTitleView
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentStudyHomeBinding
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class StudyHomeFragment :
    BaseFragment<EmptyViewModel, FragmentStudyHomeBinding>() {
    override fun layoutId(): Int = R.layout.fragment_study_home

    /**
     * Created with its constructor rather than through a ViewModelProvider, so no ViewModelStore
     * holds it, and a recreated fragment gets a fresh instance.
     */
    override val viewModel: EmptyViewModel by lazy {
        EmptyViewModel()
    }

    /**
     * Tab labels in page order. The count must match the pager's fragment list, because index i
     * both titles a tab and becomes the pager item when that tab is clicked.
     */
    private val tabTitles by lazy {
        listOf(
            "我的课程",
            "我的任务",
        )
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initFrgs()
    }

    private fun initFrgs() {
        // Both page fragments are created once here, and createFragment hands back these same
        // instances. Index 0 pairs with the first title.
        val frgs = listOf(
            StudyFragment(),
            CurriculumFragment()
        )
        mBinding.vp.adapter =object : FragmentStateAdapter(this){
            override fun getItemCount(): Int {
                return frgs.size
            }

            override fun createFragment(position: Int): Fragment {
               return frgs[position]
            }

        }
        // With user input off, pages change only through tab clicks or code that sets currentItem.
        mBinding.vp.isUserInputEnabled = false
        initTab()
    }

    private fun initTab() {
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerBoldTitleView(context)
                simplePagerTitleView.text = tabTitles[i]
                // Normal and selected text are the same size, so the selected tab stands out
                // through its colour change.
                simplePagerTitleView.normalColor = getColorFromRes(R.color.color_6a707c)    // 设置是非选中时的文字颜色
                simplePagerTitleView.selectedColor = getColorFromRes(R.color.color_2b2f36)   // 选中时的文字颜色
                simplePagerTitleView.setmNormalTextSize(14f)
                simplePagerTitleView.setmSelectedTextSize(14f)
                simplePagerTitleView.setIsBold(true)
                // The click only moves the pager, and the indicator follows through the
                // page-change callback registered below.
                simplePagerTitleView.setOnClickListener { mBinding.vp.currentItem = i }
                return simplePagerTitleView

            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = CustomStudyHomeIndicator(context)
                // The height is the dp_36 dimension minus 2 (2.0f * 1.0f). For example, if the
                // dimension resolves to 108, lineHeight is 106 and roundRadius is 53, half the
                // height.
                val lineHeight = getDimensFromRes(R.dimen.dp_36).toFloat() - 2.0f * 1.0f
                indicator.lineHeight = lineHeight
                indicator.roundRadius = lineHeight / 2
                indicator.yOffset = 1f
                indicator.colors = getColorFromRes(R.color.color_ffffff)
                return indicator
            }

            // In adjust mode the tabs share the bar width by these weights. The first tab gets
            // 114/214, about 53%, and the second gets 100/214, about 47%.
            override fun getTitleWeight(context: Context?, index: Int): Float {
                return if (index == 0) 114F else 100F
            }

        }
        // Adjust mode spreads the tabs to fill the bar instead of letting it scroll, which is what
        // makes the weights above take effect.
        commonNavigator.isAdjustMode = true
        mBinding.indicator.navigator = commonNavigator
        // The indicator is fed by hand here. Each ViewPager2 event is forwarded to it, and this is
        // what moves the highlight after a tab click or any other change of currentItem.
        mBinding.vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                mBinding.indicator.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mBinding.indicator.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                mBinding.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
    }
}
