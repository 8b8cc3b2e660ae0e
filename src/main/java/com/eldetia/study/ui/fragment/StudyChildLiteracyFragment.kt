/*
 * Shows a filterable course list for a literacy tab, with a row of subjects, a sidebar of types
 * and a StudyAdapter over viewModel.courseListData. Taps on subjects and sidebar entries write the
 * view model's subject and sidebar LiveData, and the observers here redraw both rows in response.
 * The parent passes config through screeningData into literacyConfigData. Event bus messages and
 * the parent's load-more calls go through refreshData and onLoadMore, which set viewModel.page
 * before getCourseList. The parent must be a StudyFragment because it is cast to one.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.ClassConfigResponse
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.common.entity.study.CourseTopRequest
import com.eldetia.common.entity.study.Location
import com.eldetia.common.entity.study.Sidebar
import com.eldetia.common.entity.study.Subject
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.logi
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.user.User
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.multiState
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentStudyChildLiteracyBinding
import com.eldetia.study.databinding.ItemStudyHomeLiteracySidebarBinding
import com.eldetia.study.databinding.ItemStudyHomeLiteracySubjectBinding
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.showDialog
import com.eldetia.study.extension.showStudyEmpty
import com.eldetia.study.ui.adapter.StudyAdapter
import com.eldetia.study.ui.widght.TouchRecycleView
import com.eldetia.study.ui.widght.pw.MapPopupWindow
import com.eldetia.study.viewmodel.StudyChildLiteracyViewModel
import top.defaults.drawabletoolbox.DrawableBuilder

/** 学前识字 */
class StudyChildLiteracyFragment :
    BaseFragment<StudyChildLiteracyViewModel, FragmentStudyChildLiteracyBinding>() {

    /**
     * Set whenever subject or sidebar changes, and recomputed when the list turns empty, where it
     * chooses between the filter hint and the default study empty view.
     */
    private var isScreening = false

    /**
     * Page-wide state container around rootLayout, driven by viewModel.stateView. It is assigned
     * in initStatusView, so it is usable only after initView.
     */
    private lateinit var multiStates: MultiStateContainer

    /**
     * Separate state container scoped to clList and driven by listStateView, so the list's empty
     * state is independent of the page-wide one.
     */
    private lateinit var listMultiStates: MultiStateContainer

    var time: Long = 0

    companion object {
        fun newInstance() = StudyChildLiteracyFragment()
    }

    /**
     * Built on the first map tap, and requireActivity throws if the fragment is not attached at
     * that moment.
     */
    private val mapPopupWindow: MapPopupWindow by lazy {
        MapPopupWindow(requireActivity())
    }

    /**
     * NewInstanceFactory builds the view model through its no-arg constructor, scoped to this
     * fragment.
     */
    override val viewModel: StudyChildLiteracyViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    /**
     * Created in initRecycle, and every use goes through ?. so calls made before that do nothing.
     */
    private var adapter: StudyAdapter? = null

    /**
     * The data lambda rereads literacyConfigData on each forceUpdate, and an item is highlighted
     * when its valX matches the current subject's. The first item gets dp_12 padding on both
     * sides, while later items use 12 on the left.
     */
    private val subjectAdapter =
        BaseAdapter<Subject, ItemStudyHomeLiteracySubjectBinding>(
            layoutId = R.layout.item_study_home_literacy_subject,
            data = { viewModel.literacyConfigData.value?.subject ?: emptyList() },
            key = { it },
            bind = { data, binding, position ->
                binding.rl.setPadding(
                    if (position == 0) getDimensFromRes(R.dimen.dp_12) else 12, 0,
                    getDimensFromRes(R.dimen.dp_12), 0
                )
                binding.title.text = data.name
                binding.isSelected = data.valX == viewModel.subject.value?.valX
                binding.root.clicksWithThrottle {
                    // Only stores the subject, and the subject observer then redraws this row and
                    // picks a sidebar entry.
                    viewModel.subject.value = data
                }
            },
        )

    /**
     * Items come from the current subject's sidebar list, so this row is empty while no subject is
     * set, and an entry is highlighted when its id equals viewModel.sidebar.
     */
    private val typeAdapter =
        BaseAdapter<Sidebar, ItemStudyHomeLiteracySidebarBinding>(
            layoutId = R.layout.item_study_home_literacy_sidebar,
            data = { viewModel.subject.value?.sidebar ?: emptyList() },
            key = { it },
            bind = { data, binding, _ ->
                binding.title.text = data.name
                binding.isSelected = data.id == viewModel.sidebar.value
                binding.root.clicksWithThrottle {
                    // Writing the id fires the sidebar observer, which redraws this row.
                    viewModel.sidebar.value = data.id
                }
            },
        )

    override fun layoutId(): Int = R.layout.fragment_study_child_literacy

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initRecycle()
        initStatusView()
        initListStatusView()
        // A tap anywhere on the root clears an open course item selection.
        mBinding.root.clicksWithThrottle {
            initSelect()
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.apply {
            // The cast throws if the parent is missing or not a StudyFragment.
            isLoadMore.observe(this@StudyChildLiteracyFragment) {
                (parentFragment as StudyFragment).setLoadMore(it)
            }
            // Shows the same fixed-text dialog whatever value is emitted.
            isHidden.observe(this@StudyChildLiteracyFragment) {
                showDialog(
                    getStringFromRes(R.string.hint_hidden_dialog_text),
                    "", true,
                    positiveButton = "我知道了"
                )
            }
            // Picking a subject resets the sidebar to that subject's first entry, if it has one.
            subject.observe(this@StudyChildLiteracyFragment) {
                if (it != null) {
                    isScreening = true
                    subjectAdapter.forceUpdate()
                    // postValue delivers the sidebar id after this callback returns. A subject
                    // with a null or empty sidebar leaves the previous sidebar id in place.
                    it.sidebar?.firstOrNull()?.let { first -> sidebar.postValue(first.id) }
                }
            }
            sidebar.observe(this@StudyChildLiteracyFragment) {
                isScreening = true
                typeAdapter.forceUpdate()
            }
            LiveEventBus
                .get("EVENT_LOGIN_SUC")
                .observe(this@StudyChildLiteracyFragment) {
                    // Only clears the list and shows loading, and no fetch is started here.
                    if (User.isHaveDefaultBaby()) {
                        showLoading(getString(R.string.data_loading))
                        viewModel.courseListData.clear()
                    }
                }
            LiveEventBus
                .get("EVENT_UPDATE_BABY_MANAGE")
                .observe(this@StudyChildLiteracyFragment) {
                    if (User.isHaveDefaultBaby()) {
                        showLoading(getString(R.string.data_loading))
                        viewModel.courseListData.clear()
                    }
                }
            // Refresh and cancel-refresh events both restart from page 1.
            LiveEventBus
                .get("EVENT_REFRESH")
                .observe(this@StudyChildLiteracyFragment) {
                    refreshData()
                }
            LiveEventBus
                .get("EVENT_CANCEL_REFRESH")
                .observe(this@StudyChildLiteracyFragment) {
                    refreshData()
                }
            topError.observe(this@StudyChildLiteracyFragment) {
                // The dialog is not cancelable, and confirming it refetches from page 1.
                showDialog(
                    it,
                    "", true,
                    onPositiveButtonClickListener = { refreshData() },
                    positiveButton = getStringFromRes(R.string.button_ok),
                    cancelable = false,
                )
            }
            // Any emitted value ends the parent's refresh indicator and hides the loading view.
            isRefresh.observe(this@StudyChildLiteracyFragment) {
                (parentFragment as StudyFragment).onStopRefresh()
                dismissLoading()
            }
        }
    }

    private fun initStatusView() {
        multiStates = mBinding.rootLayout.multiState()
        multiStates.initMultiState(this, viewModel.stateView, isStudyEmpty = true)
        viewModel.stateView.isEmpty.observe(this) {
            multiStates.showStudyEmpty { }
        }
    }

    private fun initListStatusView() {
        listMultiStates = mBinding.clList.multiState()
        listMultiStates.initMultiState(this, viewModel.listStateView, isStudyEmpty = true)
        viewModel.listStateView.isEmpty.observe(this) {
            // The value is false only when classForm is "0" and no subject is set. For example,
            // with classForm "0" and a null subject the default study empty view shows, while with
            // classForm "1" the "please filter again" text shows.
            isScreening =
                !(viewModel.classForm == "0" && (viewModel.subject.value == null || viewModel.subject.value == null))
            if (isScreening) {
                listMultiStates.showEmpty(text = "暂无相关课程，请重新筛选")
            } else {
                listMultiStates.showStudyEmpty { }
            }
        }
    }

    private fun initRecycle() {
        mBinding.recyclerview.layoutManager = LinearLayoutManager(context)
        adapter = StudyAdapter(viewModel.courseListData).apply {
            activity = this@StudyChildLiteracyFragment
        }
        adapter?.setItemListener(object : StudyAdapter.OnItemMapListener {
            override fun onItemMap(location: Location?) {
                // A null location is ignored, and otherwise the popup gets its coordinates and
                // name and is shown anchored on the root.
                location?.apply {
                    mapPopupWindow.setAddress(lat, lng, name)
                    mapPopupWindow.showView(mBinding.root)
                }
            }
        })

        adapter?.setItemTypeListener(object : StudyAdapter.OnItemClickTypeListener {
            override fun onItemClickType(type: String, data: Any?) {
                // For type "2" the data argument is not used, and the view model's own business
                // and failureList are passed.
                if (type == "2") {
                    viewModel.hideClass(
                        viewModel.business,
                        viewModel.failureList,
                        true
                    )
                }
                if (type == "4") {
                    // The cast throws if type "4" arrives with data that is not a CourseListData.
                    // topSort "1" is sent as "0", and any other value is sent as "1".
                    data as CourseListData
                    viewModel.setCourseTop(
                        CourseTopRequest(
                            data.id,
                            if (data.topSort == "1") "0" else "1",
                            viewModel.business
                        )
                    )
                }
            }
        })
        mBinding.recyclerview.adapter = adapter
        // Every scroll state change, including settling to idle, closes an open item selection.
        mBinding.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                initSelect()
            }
        })

        mBinding.recyclerview.setIntercept(object : TouchRecycleView.IsIntercept {
            override fun isIntercept(): Boolean {
                // f is true only when the adapter exists with no selection. Then false is
                // returned, and otherwise true. For example, selectPosition 3 gives f false, the
                // selection is cleared and the touch is intercepted.
                val f = adapter?.let {
                    it.selectPosition == -1
                } ?: false
                initSelect()
                return !f
            }
        })

        mBinding.rvType.adapter = typeAdapter

        mBinding.rvSubject.adapter = subjectAdapter

        // Rounds only the top-right corner of the sidebar background.
        mBinding.rvType.background = DrawableBuilder()
            .rectangle()
            .topRightRadius(getDimensFromRes(R.dimen.dp_12))
            .solidColor(getColorFromRes(R.color.color_f0f2f6))
            .build()
    }

    /**
     * Resets selectPosition to -1 before notifying the old row, so its rebind sees no selection.
     * For example, with selectPosition 5 the field becomes -1 and row 5 is rebound.
     */
    private fun initSelect(){
        adapter?.let {
            if (it.selectPosition != -1) {
                val selectPosition = it.selectPosition
                it.selectPosition = -1
                it.notifyItemChanged(selectPosition)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        logE("onPause", "onPause")
        initSelect()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) initSelect()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        logi { "setUserVisibleHint" }
        // Clears the selection only when the page becomes invisible.
        if (!isVisibleToUser) initSelect()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }

    fun screeningData(classForm: String, config: ClassConfigResponse) {
        // Config is dropped while the fragment is detached, hidden or being removed.
        if (isDetached || isHidden || isRemoving) return
        runCatching {
            // Only the first subject's sidebar is checked. When any of these checks fails, the
            // page shows its empty state instead of loading.
            if (config.classForm.isNullOrEmpty() || config.subject.isNullOrEmpty() || config.subject!![0].sidebar.isNullOrEmpty()) {
                dismissLoading()
                viewModel.stateView.isEmpty.postValue(true)
                return@runCatching
            }
            showLoading(getString(R.string.data_loading))
            viewModel.stateView.isContent.postValue(true)
            viewModel.classForm = classForm
            // subjectAdapter reads this config each time it rebuilds its data.
            viewModel.literacyConfigData.value = config
        }.onFailure {
            // Failures are only printed, so a loading view shown above stays up.
            it.printStackTrace()
        }
    }

    private fun refreshData() {
        // Restarts paging so getCourseList fetches the first page.
        viewModel.page = 1
        viewModel.getCourseList()
    }

    fun onLoadMore() {
        // Increments before fetching, so after page 1 the next request asks for page 2.
        viewModel.page++
        viewModel.getCourseList()
    }


}
