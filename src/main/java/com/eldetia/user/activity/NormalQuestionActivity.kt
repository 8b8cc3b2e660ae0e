/*
 * Shows question categories as a scrolling tab strip over a view pager, with one
 * NormalQuestionItemFragment page per category, each given that category's id under "KEY_ID". Each
 * time the view model's category list emits, initTab rebuilds the tab navigator and the pager
 * adapter from that list. A generation counter is folded into every page's item id, so pages built
 * from an earlier list are not reattached after a rebuild.
 */
package com.eldetia.user.activity

import android.content.Context
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityNormalQuestionBinding
import com.eldetia.user.fragment.NormalQuestionItemFragment
import com.eldetia.user.viewmodel.NormalQuestionViewModel
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class NormalQuestionActivity: BaseActivity<NormalQuestionViewModel, ActivityNormalQuestionBinding>() {

    override val viewModel: NormalQuestionViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Counts tab rebuilds; each pager adapter captures the value current when it was made, and the
     * counter only grows.
     */
    private var tabGeneration = 0L

    override fun layoutId(): Int = R.layout.activity_normal_question

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        mBinding.btnConnectCustomService.clicksWithThrottle { }
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.categorys.observe(this){
            initTab()
        }
    }

    private fun initTab(){
        // A null category list keeps whatever tabs are already shown.
        val categorys = viewModel.categorys.value ?: return
        val generation = ++tabGeneration
        val fragments = categorys.map{
            NormalQuestionItemFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_ID",it.id)
                }
            }
        }
        val titles = categorys.map { it.title }
        val commonNavigator = CommonNavigator(this)
        // One tab title per category; clicking a title switches the pager page
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = titles[index]
                titleView.setOnClickListener { mBinding.vp.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context)
            }
        }
        // With adjust mode off, titles keep their own width and the strip scrolls, instead of
        // splitting the screen width evenly.
        commonNavigator.isAdjustMode = false
        mBinding.tab.navigator = commonNavigator
        // Forwards pager scrolls and page changes to the tab strip, so the indicator follows
        // swipes; title clicks cover the other direction.
        ViewPagerHelper.bind(mBinding.tab,mBinding.vp)
        // Keeps two pages on each side of the current one alive.
        mBinding.vp.offscreenPageLimit = 2
        mBinding.vp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]

            // The upper 32 bits hold the generation and the lower 32 bits hold the position, e.g.
            // generation 3 and position 1 give 12884901889. FragmentPagerAdapter tags fragments by
            // this id, so a new generation makes it call getItem rather than reattach a fragment
            // from the previous list.
            override fun getItemId(position: Int): Long = (generation shl 32) or position.toLong()
        }
    }
}
