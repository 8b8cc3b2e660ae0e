package com.eldetia.course.activity

import android.content.Context
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.course.FilterCondition
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.currentPre
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.course.R
import com.eldetia.course.databinding.ActivitySubjectBinding
import com.eldetia.course.fragment.SubjectCourseFragment
import com.eldetia.course.viewmodel.SubjectViewModel
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class SubjectActivity : BaseActivity<SubjectViewModel, ActivitySubjectBinding>() {

    /**
     * NewInstanceFactory builds SubjectViewModel through its no-argument constructor, so this only
     * works while that constructor exists.
     */
    override val viewModel: SubjectViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Holds the tab labels in the same order as the pager's fragments, so a label's index here is
     * its page position; it is filled by initTab and read by the tab-switch event and
     * onPageSelected.
     */
    private val tabTitleList = ArrayList<String>()

    override fun layoutId(): Int = R.layout.activity_subject

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        mBinding.viewModel = viewModel
        // The page title comes from the "KEY_STRING" extra and stays empty if that extra is
        // missing; its text is passed as the page title in every analytics call below.
        mBinding.tvTitle.text = intent?.extras?.getString("KEY_STRING")

        // These defaults describe page 0 before any tab is chosen; onPageSelected later overwrites
        // clickCourseTabName with the chosen tab's label.
        ScXthkUtil.clickCourseTabName = "精选"
        ScXthkUtil.clickCourseBelongPageName = "科目课程集合页"
        ScXthkUtil.clickCourseBelongPageTitle = mBinding.tvTitle.text.toString()


        // The purchase-order event sends the cart count parsed from the observed string when
        // logged in, or 0 otherwise; navigation to the cart happens only when User.isNeedLogin()
        // returns true.
        mBinding.ivShoppingCart.clicksWithThrottle {
            ScXthkUtil.clickCoursePurchaseOrder(
                "科目课程集合页", mBinding.tvTitle.text.toString(), (currentPre?.completeGrade?.label ?: ""),
                (BaseApp.LOCAL_CITY?.name ?: ""), if (User.isLogin()) StringUtil.stringToInt(viewModel.shopCartCount.value) else 0
            )
            if (User.isNeedLogin()) {
                "/module_course/shopping_cart".navigation()
            }
        }
    }

    override fun initData() {
        super.initData()
        // subjectId must be set before getCondition, because initTab hands viewModel.subjectId to
        // each fragment it creates; a missing extra gives an empty id.
        viewModel.subjectId = intent?.extras?.getString("KEY_ID") ?: ""
        viewModel.getCondition()
        // Page 0 is reported here at start, because the page-change listener is only attached in
        // initTab after the conditions arrive.
        ScXthkUtil.clickChoiceTab(
            "科目课程集合页", mBinding.tvTitle.text.toString()
        )

    }

    override fun onResume() {
        super.onResume()
        // The count is refreshed on every resume while logged in, so changes made on other screens
        // show when returning; when logged out, the bubble keeps whatever it last showed.
        if (User.isLogin()) {
            viewModel.getShopCartCount_2()
        }
    }

    override fun startObserver() {
        super.startObserver()
        // The count arrives as a string and is shown in the bubble as it is.
        viewModel.shopCartCount.observe(this) { shopCartNum ->
            mBinding.bubble.text = shopCartNum
        }

        //筛选条件数据发生改变
        viewModel.conditionList.observe(this) {
            // Page 0 is always the "精选" entry with a null first field, inserted ahead of the
            // loaded conditions. The index checks in onPageSelected rely on it. This changes the
            // observed list in place, once: a list delivered again already has it.
            if (it.firstOrNull() != FilterCondition(null, "精选")) it.add(0, FilterCondition(null, "精选"))
            initTab(it)
        }

        // The payload is cast to String, so any other payload type throws here; the empty check
        // skips events that arrive before initTab has built the tabs.
        LiveEventBus.get("EVENT_SWITCH_COURSE_TOOLBAR").observe(this) {
            //切换科目课程tab
            val tabName = it as String
            if (tabTitleList.isNotEmpty())
                mBinding.vpCourse.currentItem = tabTitleList.indexOf(tabName)
        }
    }

    /**
     * Builds one title and one fragment per condition, in list order, then wires the tab strip and
     * the pager to that same order.
     */
    private fun initTab(tabList: MutableList<FilterCondition>) {
        val mFragments = ArrayList<SubjectCourseFragment>(tabList.size)
        for (condition in tabList) {
            tabTitleList.add(condition.label)
            mFragments.add(
                SubjectCourseFragment.newInstance(viewModel.subjectId, condition)
            )
        }

        // Uses no indicator, and adjust mode is off, so titles are not stretched to fill the
        // strip's width.
        val mTabNavigator = CommonNavigator(this)
        mTabNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = tabList[index].label
                // tapping a tab switches to its page
                titleView.setOnClickListener { mBinding.vpCourse.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
        mTabNavigator.isAdjustMode = false
        mBinding.tabLayout.navigator = mTabNavigator
        // Binds the tab strip to the pager, so paging by swipe also moves the tab selection.
        ViewPagerHelper.bind(mBinding.tabLayout, mBinding.vpCourse)
        // Keeping as many offscreen pages as there are tabs keeps every fragment alive: with 5
        // tabs, all 5 stay in memory and are not rebuilt when switching.
        mBinding.vpCourse.offscreenPageLimit = tabList.size
        // The pager adapter returns the fragments built above, by position.
        mBinding.vpCourse.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = mFragments.size

            override fun getItem(position: Int): Fragment = mFragments[position]
        }
        mBinding.vpCourse.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position 0 is the "精选" entry, so it is reported through clickChoiceTab; any other
            // page is reported by its label. The size check guards the lookup: with 4 titles,
            // position 3 passes because 4 >= 4.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    if (tabTitleList.size >= position + 1) {
                        ScXthkUtil.clickCourseTabName = tabTitleList[position]
                        ScXthkUtil.clickCourseTab(
                            tabTitleList[position], "科目课程集合页", mBinding.tvTitle.text.toString()
                        )
                    }
                }
                if (position == 0) {
                    ScXthkUtil.clickCourseTabName = "精选"
                    ScXthkUtil.clickChoiceTab(
                        "科目课程集合页", mBinding.tvTitle.text.toString()
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }
}
