/*
 * Shows one business's course list inside a parent StudyFragment, with filtering, pull-to-refresh,
 * paging and reloads triggered by app-wide LiveEventBus events. Every load goes through
 * StudyViewModel's page, filter fields and getCourseList, while the view model's LiveData drives
 * dialogs, the empty views and live-room launches. The parent is told when loading more finishes
 * and when a refresh stops. The adapter's selectPosition marks one selected row, and nearly every
 * touch, scroll, pause or hide clears it through initSelect.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.common.entity.study.CourseTopRequest
import com.eldetia.common.entity.study.Location
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.logi
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.common.user.User
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.multiState
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentStudyChildBinding
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.showDialog
import com.eldetia.study.extension.showStudyEmpty
import com.eldetia.study.extension.startLive
import com.eldetia.study.ui.adapter.StudyAdapter
import com.eldetia.study.ui.widght.TouchRecycleView
import com.eldetia.study.ui.widght.pw.MapPopupWindow
import com.eldetia.study.viewmodel.StudyViewModel

class StudyChildFragment : BaseFragment<StudyViewModel, FragmentStudyChildBinding>() {

    override fun layoutId(): Int = R.layout.fragment_study_child

    /**
     * Local copy of the argument; requests use viewModel.business instead, so this one only
     * appears in the resume log.
     */
    private var business: String = ""

    override val viewModel: StudyViewModel by viewModels {
        studyViewModelFactory
    }

    /**
     * Set when an item reports type "1" or "3"; the viewToken observer reads it later, so it must
     * be set before getVideoLiveToken's result arrives.
     */
    private var roomType: String = "1"

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // With no arguments bundle the safe call yields null and toString gives the text "null"; a
        // bundle without the key gives "1".
        viewModel.business = arguments?.getString("business", "1").toString()
        business = arguments?.getString("business", "1").toString()
        initRecycle()
        initPopupWindow()
        initStatusView()
        // Any click on the root clears the selected row.
        mBinding.root.clicksWithThrottle {
            initSelect()
        }
        initScroll()
    }

    private fun initScroll() {
    }

    companion object {
        /**
         * The key written here must match the one initView reads back.
         */
        fun newInstance(business: String) = StudyChildFragment().apply {
            arguments = Bundle().apply {
                putString("business", business)
            }
        }
    }

    /**
     * The loading dialog shown here is dismissed in the isRefresh observer set up in
     * initStatusView.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        showLoading(getString(R.string.data_loading))
        viewModel.getCourseList()
    }

    override fun startObserve() {
        super.startObserve()
        // Requires the parent to be a StudyFragment; the unchecked cast throws otherwise.
        viewModel.isLoadMore.observe(this) {

            (parentFragment as StudyFragment).setLoadMore(it)
        }

        viewModel.isHidden.observe(this){
            showDialog(getStringFromRes(R.string.hint_hidden_dialog_text), "", true, positiveButton = "我知道了")
        }
        // roomType "3" makes startLive receive true, and "1" makes it receive false.
        viewModel.viewToken.observe(this) {
            logE("跳钻的roomType", roomType)
            it.startLive(roomType == "3")
        }
        // Only users with a default baby reload: filters and cached rows are dropped, page 1 is
        // fetched and the scroll view returns to the top.
        LiveEventBus.get("EVENT_LOGIN_SUC").observe(this){
            if(User.isHaveDefaultBaby()){
                showLoading(getStringFromRes(R.string.data_loading))
                viewModel.clear()
                viewModel.courseListData.clear()
                refreshData()
                mBinding.scrollView.fullScroll(View.FOCUS_UP)
            }

        }
        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observe(this) {
            if (User.isHaveDefaultBaby()){
                showLoading(getString(R.string.data_loading))
                viewModel.clear()
                viewModel.courseListData.clear()
                refreshData()
                mBinding.scrollView.fullScroll(View.FOCUS_UP)
            }

        }
        // Only a true payload refreshes; false is ignored.
        LiveEventBus.get("EVENT_PAY_COMPLETE", Boolean::class.java).observe(this) {
            if (it) refreshData()
        }

        LiveEventBus.get("EVENT_REFRESH").observe(this){
            refreshData()
        }

        // Unlike EVENT_REFRESH, this resets the view model first and then reloads.
        LiveEventBus.get("EVENT_CANCEL_REFRESH").observe(this) {
            viewModel.clear()
            refreshData()
        }

        // Shows the error message, and confirming re-requests page 1.
        viewModel.topError.observe(this){
            showDialog(it, "", true,
                onPositiveButtonClickListener = { refreshData() },
                positiveButton = getStringFromRes(R.string.button_ok))
        }
    }

    private lateinit var multiStates: MultiStateContainer
    private fun initStatusView() {
        multiStates = mBinding.rootLayout.multiState()
        multiStates.initMultiState(this, viewModel.stateView, false, null, true)

        // Ends every load cycle: stops the parent's refresh indicator, hides loading and resets
        // isScreening.
        viewModel.isRefresh.observe(this) {
            (parentFragment as StudyFragment).onStopRefresh()
            dismissLoading()
            isScreening = false
        }
        viewModel.stateView.isEmpty().observe(this) {
            // Filtering counts as active when any of the three values is not "0". For example,
            // subject "5" with the others "0" shows the re-filter text, and all "0" shows the
            // study empty view.
            isScreening = !(viewModel.classForm == "0" && viewModel.subject == "0" && viewModel.courseType == "0")
            if (isScreening) {
                multiStates.showEmpty(text = "暂无相关课程，请重新筛选")
            }else{
                multiStates.showStudyEmpty {
                    tigerClick(R.string.back_study_and_look_look_other_class)
                }
            }
        }
    }

    /**
     * Created on the first map click; requireActivity throws if the fragment is detached at that
     * time.
     */
    private val mapPopupWindow: MapPopupWindow by lazy {
        MapPopupWindow(requireActivity())
    }

    private fun initPopupWindow() {


    }

    /**
     * Set once in initRecycle. Other code reaches it with safe calls.
     */
    private var adapter: StudyAdapter? = null


    private fun initRecycle() {
        mBinding.recyclerview.layoutManager = LinearLayoutManager(context)

        adapter = StudyAdapter(viewModel.courseListData)
        adapter!!.activity = this
        adapter!!.setItemListener(object : StudyAdapter.OnItemMapListener {
            override fun onItemMap(location: Location?) {
                // Items without a location open no map.
                if (location != null) {
                    mapPopupWindow.setAddress(location.lat, location.lng, location.name)
                    mapPopupWindow.showView(mBinding.root)
                }
            }
        })
        adapter!!.setItemTypeListener(object : StudyAdapter.OnItemClickTypeListener {
            override fun onItemClickType(type: String, data: Any?) {
                // Types "1" and "3" both request a live token, with the item's data turned to text
                // as the id. The type is remembered so that the viewToken observer can choose the
                // room kind.
                if (type == "1" || type == "3") {
                    roomType = type
                    logE("回调的roomType", roomType)
                    viewModel.getVideoLiveToken(data.toString(),viewModel.business)
                }
                if (type == "2") {
                    viewModel.hideClass(viewModel.business,viewModel.failureList,true)
                }
                // Toggles pinning: topSort "1" sends "0" to unpin, and any other value sends "1".
                // Data must be a CourseListData here, or the cast throws.
                if (type == "4") {
                    val data = data as CourseListData
                    viewModel.setCourseTop(CourseTopRequest(data.id, if (data.topSort == "1") "0" else "1",viewModel.business))

                }
            }
        })
        logE("ididididii", R.id.call_top)


        mBinding.recyclerview.addItemDecoration(SpaceItemDecoration(0, 0))

        mBinding.recyclerview.adapter = adapter

        // Any change of scroll state, including the start of a drag, clears the selection.
        mBinding.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                initSelect()
            }
        })

        mBinding.recyclerview.setIntercept(object : TouchRecycleView.IsIntercept {
            override fun isIntercept(): Boolean {
                // Reports true if a row was selected before this call. The selection is then
                // cleared, so an immediate second call returns false.
                var intercept = false
                if (adapter?.selectPosition != -1) {
                    intercept = true
                }
                initSelect()
                return intercept
            }

        })

    }

    /**
     * Resets selectPosition to -1 and redraws the row that was selected, e.g. 3 becomes -1 and row
     * 3 is notified. When adapter is null the check passes, but every safe call does nothing.
     */
    private fun initSelect() {
        if (adapter?.selectPosition != -1) {
            val selectPosition = adapter?.selectPosition ?: 0
            adapter?.selectPosition = -1
            adapter?.notifyItemChanged(selectPosition)
        }

    }

    /**
     * A refresh needs both flags: whichever of onResume or setUserVisibleHint sets its flag second
     * triggers refreshData.
     */
    private var isVisible = false
    private var isOnResume = false
    override fun onResume() {
        super.onResume()
        logi {
            "studychildfragment onresume :${business} === $isVisible"
        }
        isOnResume = true
        if (isVisible) {
            refreshData()
        }

    }

    override fun onPause() {
        super.onPause()
        logE("onPause", "onPause")
        isOnResume = false
        initSelect()
    }

    /**
     * Clears the selection when hidden; showing again does not reload.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            initSelect()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisible = isVisibleToUser
        if (isVisibleToUser) {
            logi {
                "studychildfragment setUserVisibleHint:${isOnResume}"
            }
            if (isOnResume) {
                refreshData()

            }
        } else {
            initSelect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }

    var isDown = false
    private var isScreening = false
    var time = 0L
    /**
     * Starts again from page 1 with the new filters. A null map or a missing key stores the text
     * "null", which getScreening then counts as an active filter because it is not "0".
     */
    fun screeningData(m: Map<String, String>?) {
        viewModel.page = 1
        viewModel.classForm = m?.get("class_form").toString()
        viewModel.courseType = m?.get("course_type").toString()
        viewModel.subject = m?.get("subject_id").toString()
        showLoading(getString(R.string.data_loading))
        viewModel.getCourseList()
        isScreening = true
    }

    /**
     * 清空筛选条件
     */
    fun screeningClear() {
        // Only resets the view model; no reload is requested here.
        viewModel.clear()
    }

    fun onRefresh() {
        refreshData()
    }

    /**
     * Keeps the current filters and shows no loading dialog, unlike lazyLoadData and
     * screeningData.
     */
    private fun refreshData() {
        logE("刷新调用", "22222222")
        viewModel.page = 1
        viewModel.getCourseList()
    }

    /**
     * Increments the page before requesting, e.g. page 2 becomes 3 and page 3 is fetched.
     */
    fun onLoadMore() {
        viewModel.page += 1
        viewModel.getCourseList()
    }

    fun getScreening(): Boolean {
        // Before the fragment is attached the view model may not be usable, so filtering is
        // reported as inactive.
        if (!isAdded) {
            return false
        }
        return if (viewModel.subject != "0") {
            true
        } else if (viewModel.courseType != "0") {
            true
        } else viewModel.classForm != "0"
    }
}
