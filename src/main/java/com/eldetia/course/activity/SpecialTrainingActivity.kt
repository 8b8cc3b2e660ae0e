/*
 * Shows a filtered course list in a two-column staggered grid, with subject tabs, category chips
 * and dropdown filters above it. Opening the screen or changing a tab, chip or filter stores the
 * choice in SpecialTrainingViewModel and then calls autoRefresh. The refresh listener resets page
 * to 1 and asks the view model for data. The view model's LiveData observers then fill both
 * adapters and end the refresh or load-more. viewModel.page is the shared switch that decides
 * whether arriving data replaces the list or is appended to it.
 */
package com.eldetia.course.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.common.FilterBean
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.LiteracyCourseCategoryData
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.navigation
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.user.User
import com.eldetia.common.utils.PopuWindowUtil
import com.eldetia.common.utils.StringUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.common.view.IconTextView
import com.eldetia.common.view.state.EmptyCourseState
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.databinding.ActivitySpecialTrainingBinding
import com.eldetia.course.databinding.ItemCategoryTabBinding
import com.eldetia.course.viewmodel.SpecialTrainingViewModel
import com.eldetia.multistate.state.SuccessState
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class SpecialTrainingActivity : BaseActivity<SpecialTrainingViewModel, ActivitySpecialTrainingBinding>() {
    /**
     * NewInstanceFactory builds the view model through its no-argument constructor.
     */
    override val viewModel by viewModels<SpecialTrainingViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val adapter by lazy { CourseAdapter(this, this) }
    /**
     * Items are read from literacyCourseCategoryDatas at bind time and diffed by configId, so a
     * new chip list or selection only shows after forceUpdate.
     */
    private val categoryAdapter = BaseAdapter<LiteracyCourseCategoryData, ItemCategoryTabBinding>(
        R.layout.item_category_tab,
        { viewModel.literacyCourseCategoryDatas.value ?: emptyList() },
        { it.configId },
        { dataBean, binding, position ->
            binding.name = dataBean.label
            // The highlight is worked out only when a chip binds, so changing categoryId alone
            // does not redraw it. Page-1 data or noData calls forceUpdate later and redraws it.
            binding.isSelected = dataBean.configId == viewModel.categoryId
            binding.tvTitle.clicksWithThrottle {
                viewModel.categoryId = dataBean.configId
                // Only the selected id is stored here; the request itself runs from the refresh
                // listener.
                mBinding.mRefresh.autoRefresh()
            }
            val lp = binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams
            // Recycled views are reset to 0, so only the first chip keeps the dp_6 start margin.
            lp.marginStart = if (position == 0) R.dimen.dp_6.getDimensFromRes() else 0
            binding.tvTitle.layoutParams = lp
        }
    )

    override fun layoutId(): Int {
        return R.layout.activity_special_training
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.vm = viewModel

        mBinding.ivShoppingCart.clicksWithThrottle {
            // Sends a tracking event whose page name depends on the key. The cart count is
            // converted only when logged in and reported as 0 otherwise.
            ScXthkUtil.clickCoursePurchaseOrder(
                if (viewModel.key == "KEY_SPECIAL_TRAIN") "特训班课程集合页" else "课程类型课程集合页",
                mBinding.tvTitle.text.toString(),
                getCurrentPre()?.completeGrade?.label ?: "",
                BaseApp.LOCAL_CITY?.name ?: "",
                if (User.isLogin()) StringUtil.stringToInt(viewModel.shopCartCount.value) else 0
            )
            // Navigates to the shopping cart route only when User.isNeedLogin() returns true.
            if (User.isNeedLogin()) "/module_course/shopping_cart".navigation()
        }

        /**
         * 下拉刷新
         */
        mBinding.mRefresh.run {
            setOnRefreshListener {
                // Load-more stays off while page 1 reloads and is turned back on when list data
                // arrives.
                mBinding.mRefresh.setEnableLoadMore(false)
                viewModel.page = 1
                viewModel.getFilter()
                // For quality pages the list is not requested here; the category observer calls
                // getList once categories arrive.
                if (viewModel.isQuality.value != true) viewModel.getList()
            }
            // Page is not changed here, so getList runs with whatever page the view model
            // currently holds.
            setOnLoadMoreListener { viewModel.getList() }
        }

        /**
         * 课程列表
         */
        mBinding.rvCourse.run {
            // Two vertical columns, so items of different heights pack without gaps.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@SpecialTrainingActivity.adapter
        }

        /**
         * 筛选
         */
        mBinding.tvSubjectFilter.clicks {
            // selectedId stays null for these four filters.
            showPw(viewModel.subjectFilterList, tvTemp = mBinding.tvSubjectFilter)
        }
        mBinding.tvTermFilter.clicks {
            showPw(viewModel.termFilterList, tvTemp = mBinding.tvTermFilter)
        }
        mBinding.tvStudyPreFilter.clicks {
            showPw(viewModel.studyPreFilterList, tvTemp = mBinding.tvStudyPreFilter)
        }
        mBinding.tvLevelFilter.clicks {
            showPw(viewModel.levelFilterList, tvTemp = mBinding.tvLevelFilter)
        }
        mBinding.tvCampusFilter.clicks {
            // The campus tab is highlighted while its popup is open and reset in the dismiss
            // listener.
            mBinding.tvCampusFilter.setTextColor(R.color.color_ff8600.getColorFromRes())
            mBinding.tvCampusFilter.setDrawable(R.drawable.icon_arrow_filter_selected)
            PopuWindowUtil.showCampusFilterPw(this,
                viewModel.campusFilterList,
                viewModel.campusFilter,
                mBinding.line,
                mBinding.mRefresh
            ) { filterBean, title ->
                viewModel.campusFilter = filterBean
                // The tab shows the title object the popup hands back with the chosen campus.
                mBinding.tvCampusFilter.text = title.title
                mBinding.mRefresh.autoRefresh()
            }?.setOnDismissListener {
                // On dismiss the label stays orange only if a campus filter with a non-empty id is
                // stored.
                mBinding.tvCampusFilter.setDrawable(R.drawable.icon_arrow_filter)
                mBinding.tvCampusFilter.setTextColor(
                    if (viewModel.campusFilter?.id.isNullOrEmpty()) R.color.color_2b2f36.getColorFromRes() else R.color.color_ff8600.getColorFromRes()
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (User.isLogin()) viewModel.getShopCartCount()
    }

    /**
     * Opens a filter popup anchored on mBinding.line and tints tvTemp while it is open. The
     * FilterBean type of the picked entry decides which view-model setter gets it: 0 subject, 1
     * term, 3 study pre, 4 level. Any other type still updates the label and refreshes, but stores
     * nothing.
     */
    private fun showPw(list: MutableList<FilterBean>?, selectedId: String? = null, tvTemp: IconTextView) {
        val popuWindow = PopuWindowUtil.showFilterPw(
            this,
            list,
            selectedId,
            mBinding.line,
            mBinding.mRefresh
        ) {
            when (it.type) {
                0 -> viewModel.setSubjectFilter(it)
                1 -> viewModel.setTermFilter(it)
                3 -> viewModel.setStudyPreFilter(it)
                4 -> viewModel.setLevelFilter(it)
            }
            tvTemp.text = it.selectedTitle
            mBinding.mRefresh.autoRefresh()
            viewModel.getFilter()
        }
        // The label is highlighted before the popup is used, and the dismiss listener below sets
        // its final colour.
        tvTemp.setTextColor(R.color.color_ff8600.getColorFromRes())
        tvTemp.setDrawable(R.drawable.icon_arrow_filter_selected)
        popuWindow.setOnDismissListener {
            tvTemp.setDrawable(R.drawable.icon_arrow_filter)
            // The type of the list's first entry picks which stored filter to check: a null filter
            // or an empty id gives gray, otherwise orange. For example, if list[0].type is 1 and
            // termFilter.id is "", the label turns gray.
            if (list.isNullOrEmpty()) {
                tvTemp.setTextColor(R.color.color_2b2f36.getColorFromRes())
            } else {
                tvTemp.setTextColor(
                    (if (when (list[0].type) {
                        0 -> viewModel.subjectFilter
                        1 -> viewModel.termFilter
                        3 -> viewModel.studyPreFilter
                        4 -> viewModel.levelFilter
                        else -> null
                    }?.id.isNullOrEmpty()) R.color.color_2b2f36 else R.color.color_ff8600
                    ).getColorFromRes()
                )
            }
        }
    }

    override fun initData() {
        super.initData()
        // The title comes from the KEY_STRING extra and the page key from the KEY_DATA extra.
        mBinding.tvTitle.text = intent?.extras?.getString("KEY_STRING")
        viewModel.key = intent?.extras?.getString("KEY_DATA")
        // The filter bar is hidden only for keys "94" and "95".
        viewModel.isShowFilter.value = !isNoFilterCourse(viewModel.key ?: "")
        // The level filter is hidden for key "93" and for KEY_SPECIAL_TRAIN.
        if (viewModel.key == "93" || viewModel.key == "KEY_SPECIAL_TRAIN") viewModel.isShowLevel.value = false
        // Starts the first load through the same path as a pull-down refresh.
        mBinding.mRefresh.autoRefresh()
        // Tracking fields read later when a course is clicked; the tab name is cleared for this
        // page.
        ScXthkUtil.clickCourseTabName = ""
        ScXthkUtil.clickCourseBelongPageName = if (viewModel.key == "KEY_SPECIAL_TRAIN") "特训班课程集合页" else "课程类型课程集合页"
        ScXthkUtil.clickCourseBelongPageTitle = mBinding.tvTitle.text.toString()
        mBinding.rvCategory.adapter = categoryAdapter
    }

    override fun startObserver() {
        super.startObserver()
        /**
         * 购物车数量
         */
        viewModel.shopCartCount.observe(this) {
            mBinding.bubble.text = it
        }
        /**
         * 课程列表
         */
        viewModel.data.observe(this) {
            multiState?.show(SuccessState::class.java) {}
            mBinding.mRefresh.setEnableLoadMore(true)
            // Any page other than 1 is a load-more result, so it is appended to what is shown. A
            // new type-11 item is dropped if its non-null smallTitle already appears on a type-11
            // item in the list. For example, with "A" shown and "A" and "B" arriving, only "B" is
            // added. Items of other types, and null titles, are always kept.
            if (viewModel.page != 1) {
                mBinding.mRefresh.finishLoadMore()
                val list = arrayListOf<CourseTypeData>().apply {
                    addAll(adapter.currentList)
                    val viewList = this.filter { it.type == 11 }
                    val filterList = if (viewList.isEmpty()) {
                        it
                    } else {
                        val smallTitles = viewList.map { it.smallTitle }
                        it.filterNot {
                            it.type == 11 && it.smallTitle != null && smallTitles.contains(it.smallTitle)
                        }
                    }
                    addAll(filterList)
                }
                adapter.submitList(list)
            } else {
                // On page 1 the list is replaced and the category highlight is redrawn.
                mBinding.mRefresh.finishRefresh()
                adapter.submitList(it)
                categoryAdapter.forceUpdate()
            }
            if (viewModel.page == 1 && viewModel.isQuality.value == true) {
                // For quality pages on page 1, startTimer gets a 1000 ms value and a callback that
                // rebinds every item.
                startTimer(1000L) { adapter.notifyDataSetChanged() }
            }
        }
        // Stops further load-more until the next refresh re-enables it.
        viewModel.noMoreData.observe(this) { mBinding.mRefresh.finishLoadMoreWithNoMoreData() }
        viewModel.noData.observe(this) {
            mBinding.mRefresh.finishRefresh()
            // The empty state is shown only for page 1; a later empty page just ends the refresh.
            if (viewModel.page == 1) {
                categoryAdapter.forceUpdate()
                multiState?.show(EmptyCourseState::class.java) {}
            }
        }
        viewModel.complete.observe(this) {
            // Ends both indicators, whichever one is running.
            mBinding.mRefresh.finishRefresh();
            mBinding.mRefresh.finishLoadMore()
        }
        //课程类目
        viewModel.literacyCourseCategory.observe(this) {
            // The tabs are rebuilt on every emission, and isQuality is set inside.
            initSubjectTab()
            // Defaults are taken from the first subject and its first category only when no
            // subject is chosen yet, so reloads keep the user's choice. A subject with no
            // categories leaves the category empty.
            if (viewModel.subjectId.isEmpty() && it.isNotEmpty()) {
                viewModel.subjectId = it[0].configId
                viewModel.categoryId = it[0].category.firstOrNull()?.configId ?: ""
                viewModel.literacyCourseCategoryDatas.value = it[0].category
            }
            categoryAdapter.forceUpdate()
            // Runs after subjectId and categoryId are set, so the request uses the current
            // selection.
            viewModel.getList()
        }
    }

    override fun stateViewRoot(): View = mBinding.mRefresh

    private fun initSubjectTab() {
        // Only key "95" marks the page as quality, which changes how refresh and timed rebinding
        // behave.
        viewModel.isQuality.value = viewModel.key == "95"
        // Called only from the category observer, after the LiveData has emitted.
        val data = viewModel.literacyCourseCategory.value!!
        mBinding.indicatorSubject.run {
            val commonNavigator = CommonNavigator(this@SpecialTrainingActivity)
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = data.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = SimplePagerTitleView(context)
                    titleView.text = data[index].label
                    titleView.normalColor = R.color.color_2b2f36.getColorFromRes()
                    titleView.selectedColor = R.color.color_ff8600.getColorFromRes()
                    titleView.setOnClickListener {
                        // No pager drives this indicator, so the tapped index is selected and
                        // scrolled to by hand.
                        mBinding.indicatorSubject.onPageSelected(index)
                        mBinding.indicatorSubject.onPageScrolled(index, 0.0f, 0)
                        viewModel.subjectId = data[index].configId
                        // Switching subject resets the category to the new subject's first one, or
                        // "" if it has none.
                        viewModel.categoryId = data[index].category.firstOrNull()?.configId ?: ""
                        viewModel.literacyCourseCategoryDatas.value = data[index].category
                        mBinding.mRefresh.autoRefresh()
                    }
                    return titleView
                }

                // No underline indicator is drawn; only the title colours mark the selection.
                override fun getIndicator(context: Context): IPagerIndicator? = null
            }
            // Titles keep their own width and scroll instead of being stretched to fill the bar.
            commonNavigator.isAdjustMode = false
            navigator = commonNavigator
        }
        // After a rebuild, the subject tab the user chose is selected again.
        if (viewModel.subjectId.isNotEmpty()) {
            val index = data.indexOfFirst { it.configId == viewModel.subjectId }
            mBinding.indicatorSubject.onPageSelected(index)
            mBinding.indicatorSubject.onPageScrolled(index, 0.0f, 0)
        }
    }

    companion object {
        /**
         * Returns true only for keys "94" and "95".
         */
        fun isNoFilterCourse(key: String) = listOf("94", "95").contains(key)
    }
}
