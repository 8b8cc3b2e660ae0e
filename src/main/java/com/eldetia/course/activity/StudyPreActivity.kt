/*
 * Shows a course collection page whose tabs come from the view model's subject conditions, with
 * one StudyPreFragment per tab in a ViewPager linked to a MagicIndicator navigator. initData
 * stores the intent's id in the view model and requests the conditions, and the subjectCon
 * observer then builds the tabs through initTab. A campus filter popup writes the chosen filter
 * into the view model and posts it on the EVENT_UPDATE_CAMPUS_FILTER channel. The fragment for a
 * condition with a null id can become iVideoView, whose player follows the activity lifecycle and
 * moves between the portrait and landscape containers on rotation.
 */
package com.eldetia.course.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.course.FilterCondition
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.isProtrait
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.common.utils.PopuWindowUtil
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.IVideoView
import com.eldetia.common.view.state.EmptyCourseState
import com.eldetia.course.R
import com.eldetia.course.databinding.ActivityStudyPreBinding
import com.eldetia.course.fragment.StudyPreFragment
import com.eldetia.course.viewmodel.StudyPreViewModel
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class StudyPreActivity : BaseActivity<StudyPreViewModel, ActivityStudyPreBinding>() {
    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, so the view
     * model cannot take constructor parameters here.
     */
    override val viewModel: StudyPreViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Holds tab labels in page order. A title from EVENT_SWITCH_COURSE_TOOLBAR is matched against
     * it to find a page index, and the selected tab's name for reporting is read from it.
     */
    private val tabTitleList = ArrayList<String>()

    /**
     * Set in initTab and driven by onResume, onStop, onDestroy, rotation and back handling. It
     * stays null when no condition has a null id or when the state view shows EmptyCourseState.
     */
    var iVideoView: IVideoView? = null
    /**
     * Captured in initView before any change, so returning to portrait puts the decor flags back
     * as they were at start.
     */
    var msSystemUiVisibility: Int? = null

    override fun layoutId(): Int = R.layout.activity_study_pre

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.vm = viewModel
        msSystemUiVisibility = window.decorView.systemUiVisibility
        mBinding.ivShoppingCart.clicksWithThrottle {
            // Reports the page, title, grade label and city, with empty strings when these are
            // missing. The cart count is sent only for a logged-in user and is zero otherwise;
            // navigation then runs only when User.isNeedLogin() returns true.
            ScXthkUtil.clickCoursePurchaseOrder(
                "上课形式课程集合页",
                mBinding.tvTitle.text.toString(),
                getCurrentPre()?.completeGrade?.label ?: "",
                BaseApp.LOCAL_CITY?.name ?: "",
                if (User.isLogin()) StringUtil.stringToInt(viewModel.shopCartCount.value) else 0
            )
            if (User.isNeedLogin()) navigation("/module_course/shopping_cart")
        }

        mBinding.tvCampusFilter.clicks {
            // While the popup is open the label shows the selected icon and the ff8600 colour,
            // whatever the current filter.
            val drawable = getDrawableFromRes(R.drawable.icon_filter_selected)?.apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
            mBinding.tvCampusFilter.setCompoundDrawables(drawable, null, null, null)
            mBinding.tvCampusFilter.setTextColor(getColorFromRes(R.color.color_ff8600))

            PopuWindowUtil.showCampusFilterPw(
                this, viewModel.campusFilterList, viewModel.campusFilter, mBinding.tabLayout, mBinding.vpCourse
            ) { filter, _ ->
                viewModel.campusFilter = filter
                LiveEventBus.get("EVENT_UPDATE_CAMPUS_FILTER").post(filter)
            }?.setOnDismissListener {
                // On dismiss, a null filter or one with an empty id counts as no filter, so the
                // label goes back to grey with icon_filter; any other filter keeps it highlighted.
                this@StudyPreActivity.mBinding.tvCampusFilter.setTextColor(
                    getColorFromRes(
                        if (viewModel.campusFilter?.id.isNullOrEmpty()) {
                            R.color.color_6a707c
                        } else {
                            R.color.color_ff8600
                        }
                    )
                )

                val drawable = getDrawableFromRes(
                    if (viewModel.campusFilter?.id.isNullOrEmpty()) {
                        R.drawable.icon_filter
                    } else {
                        R.drawable.icon_filter_selected
                    }
                )?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                mBinding.tvCampusFilter.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    override fun initData() {
        super.initData()

        mBinding.tvTitle.text = intent?.extras?.getString("KEY_STRING")
        // A missing "KEY_ID" extra becomes an empty preId rather than null.
        viewModel.preId = intent?.extras?.getString("KEY_ID") ?: ""

        viewModel.getStudyPreCon()

        // These static reporting fields are set before the first report, so later tab reports
        // carry this page's name and title. The first tab is treated as selected at start.
        ScXthkUtil.clickCourseTabName = "精选"
        ScXthkUtil.clickCourseBelongPageName = "上课形式课程集合页"
        ScXthkUtil.clickCourseBelongPageTitle = mBinding.tvTitle.text.toString()

        ScXthkUtil.clickChoiceTab(
            "上课形式课程集合页",
            mBinding.tvTitle.text.toString()
        )
    }

    /**
     * The base class's state views cover only the pager, so the title bar stays usable during
     * loading or empty states.
     */
    override fun stateViewRoot(): View = mBinding.vpCourse

    override fun startObserver() {
        super.startObserver()
        viewModel.shopCartCount.observe(this) {
            mBinding.bubble.text = it
        }
        viewModel.subjectCon.observe(this) {
            // The filter shows only for preId "142" or "143" with at least two conditions. For
            // example, preId "142" with one condition hides it.
            viewModel.isShowFilter.value =
                (viewModel.preId == "142" || viewModel.preId == "143") && it.size > 1
            initTab(it) //初始化tab
        }
        viewModel.videoData.observe(this) {
        }
        LiveEventBus.get("EVENT_SWITCH_COURSE_TOOLBAR")
            .observe(this) {
                val targetTitle = it as String
                // Switch requests that arrive before the tabs are built are ignored.
                if (tabTitleList.isNotEmpty()) {
                    val index = tabTitleList.indexOf(targetTitle)
                    mBinding.vpCourse.currentItem = index
                }
            }
    }

    /**
     * Builds the fragments, the title navigator and the pager adapter from one condition list, so
     * titles and pages share the same indices.
     */
    private fun initTab(tabData: ArrayList<FilterCondition>) {
        val fragments = ArrayList<StudyPreFragment>()
        tabData.forEach {
            tabTitleList.add(it.label)
            val stupid = StudyPreFragment.newInstance(viewModel.preId, it)
            if (it.id == null) {
                // Only the fragment for a condition with a null id can become the video view.
                if (multiState?.curState !is EmptyCourseState)
                    iVideoView = stupid as IVideoView
            }
            fragments.add(stupid)
        }

        val zbc = CommonNavigator(this)
        zbc.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabData.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.text = tabData[index].label
                titleView.normalColor = getColorFromRes(R.color.color_6a707c)
                titleView.selectedColor = getColorFromRes(R.color.color_ff8600)
                titleView.setOnClickListener { mBinding.vpCourse.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
        // With adjust mode off, titles keep their natural width and the bar scrolls instead of
        // splitting the width evenly.
        zbc.isAdjustMode = false
        mBinding.tabLayout.navigator = zbc

        // Forwards pager scroll and selection to the indicator so the title colours follow swipes.
        ViewPagerHelper.bind(mBinding.tabLayout, mBinding.vpCourse)
        // A limit equal to the tab count keeps every page alive, so the video fragment is not torn
        // down when the user swipes away.
        mBinding.vpCourse.offscreenPageLimit = tabData.size
        mBinding.vpCourse.adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getCount(): Int = fragments.size

                override fun getItem(position: Int): Fragment = fragments[position]
            }
        mBinding.vpCourse.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Position 0 resets the name to the first-tab label and reports it again. Other
            // positions take their name from tabTitleList only when the index is in range;
            // position 2, for example, needs at least three titles.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    if (tabTitleList.size >= position + 1) {
                        ScXthkUtil.clickCourseTabName = tabTitleList[position]
                    }
                }
                if (position == 0) {
                    ScXthkUtil.clickCourseTabName = "精选"
                    ScXthkUtil.clickChoiceTab("上课形式课程集合页", mBinding.tvTitle.text.toString())
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    override fun onResume() {
        super.onResume()
        // The cart badge is refreshed only for logged-in users, so returning from the cart or
        // login updates it.
        iVideoView?.player?.onResume()

        if (User.isLogin()) {
            viewModel.refreshShopCartCount()
        }
    }

    override fun onStop() {
        super.onStop()
        iVideoView?.player?.onStop()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy while the activity's views still exist.
        iVideoView?.player?.onDestroy()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The landscape container is shown only in landscape, and the player is moved into it just
        // below.
        mBinding.clPlayerLand.visibility =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) View.VISIBLE else View.GONE
        iVideoView?.player?.apply {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //将播放器从原父布局中移除，并加入到横屏容器中
                val viewGroup = this.parent
                // The player moves only when it currently has a ViewGroup parent.
                if (viewGroup is ViewGroup) {
                    viewGroup.removeView(this)
                    mBinding.clPlayerLand.addView(this)
                }
            } else {
                //清除全屏
                this@StudyPreActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // Falls back to 0 when no flags were captured.
                this@StudyPreActivity.window.decorView.systemUiVisibility =
                    msSystemUiVisibility ?: 0
                //竖屏模式下，将播放器加回原容器中
                if (this.parent != iVideoView?.playerContainerView) {
                    (this.parent as? ViewGroup)?.removeView(this)
                    iVideoView?.playerContainerView?.addView(this)
                }
            }
        }
    }

    override fun onBackPressed() {
        // In landscape, back returns the player to portrait instead of leaving; with no video view
        // it does nothing.
        if (isProtrait()) {
            super.onBackPressed()
        } else {
            iVideoView?.let {
                it.player?.changeToPortrait()
            }
        }
    }
}
