package com.eldetia.course.fragment

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.FilterCondition
import com.eldetia.common.view.IVideoView
import com.eldetia.common.view.player.coursedetail.CourseDetailPlayer
import com.eldetia.common.view.state.EmptyCourseState
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.databinding.FragmentSubjectCourseBinding
import com.eldetia.course.viewmodel.SubjectCourseViewModel
import com.eldetia.multistate.state.SuccessState

class SubjectCourseFragment : BaseFragment<SubjectCourseViewModel, FragmentSubjectCourseBinding>(),
    IVideoView {
    var isNeedLoadMore: Boolean = false
    override val viewModel: SubjectCourseViewModel by viewModels { Injector.provideSubjectCourseViewModelFactory() }
    private val adapter: CourseAdapter by lazy {
        CourseAdapter(activity as Context, this)
    }

    override fun layoutId(): Int = R.layout.fragment_subject_course
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        initData()
        mBinding.mRefresh.setOnRefreshListener {
            refresh()
        }
        mBinding.mRefresh.setOnLoadMoreListener {
            viewModel.getList()
        }
        mBinding.rvCourse.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.rvCourse.adapter = adapter
    }

    private fun initData() {
        viewModel.subjectId = arguments?.getString("KEY_ID") ?: ""
        viewModel.con = arguments?.getParcelable("KEY_DATA")
        // Load-more is allowed only when the filter condition carries an id; with no condition, or
        // one without an id, paging stays off.
        isNeedLoadMore = viewModel.con?.id != null
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        mBinding.mRefresh.autoRefresh()
    }

    fun refresh() {
        // Load-more is off while page 1 reloads so a next-page request cannot overlap it; the data
        // observer turns it back on.
        mBinding.mRefresh.setEnableLoadMore(false)
        adapter.refreshPlayer()
        // Page 1 tells the data observer to replace the list rather than append to it.
        viewModel.page = 1
        viewModel.getList()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.data.observe(this, Observer {
            // The success view is shown only when leaving the empty state, not on every page.
            if (multiState?.curState is EmptyCourseState) {
                multiState?.show(SuccessState::class.java) {}
            }
            mBinding.mRefresh.setEnableLoadMore(isNeedLoadMore)
            if (viewModel.page == 1) {
                mBinding.mRefresh.finishRefresh()
                adapter.submitList(it)
            } else {
                mBinding.mRefresh.finishLoadMore()
                // A later page builds a new list, the current items followed by the new ones, and
                // submits it in place of the old one.
                val list = mutableListOf<CourseTypeData>()
                list.addAll(adapter.currentList)
                list.addAll(it)
                adapter.submitList(list)
            }
        })
        viewModel.noMoreData.observe(this) {
            mBinding.mRefresh.finishLoadMoreWithNoMoreData()
        }
        viewModel.noData.observe(this) {
            mBinding.mRefresh.finishRefresh()
            mBinding.mRefresh.finishLoadMoreWithNoMoreData()
            // An empty result shows the empty view only for the first page; on later pages it just
            // ends load-more.
            if (viewModel.page == 1) {
                multiState?.show(EmptyCourseState::class.java, SubjectCourseEmptyStateShower(this))
            }
        }
        viewModel.complete.observe(this) {
            mBinding.mRefresh.finishRefresh()
            mBinding.mRefresh.finishLoadMore()
            // The empty view has its own refresh indicator, which must be stopped as well.
            if (multiState?.curState is EmptyCourseState) {
                (multiState?.curState as EmptyCourseState).finishRefresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        adapter.player?.onResume()
    }

    override fun onPause() {
        super.onPause()
        adapter.player?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.player?.onDestroy()
        adapter.player = null
        adapter.playerContainer?.removeAllViews()
    }

    override fun getPlayer(): CourseDetailPlayer? {
        return adapter.player
    }

    override fun getPlayerContainerView(): ViewGroup? {
        return adapter.playerContainer
    }

    companion object {
        fun newInstance(subjectId: String, con: FilterCondition): SubjectCourseFragment {
            val fragment = SubjectCourseFragment()
            fragment.arguments = Bundle().apply {
                putString("KEY_ID", subjectId)
                putParcelable("KEY_DATA", con)
            }
            return fragment
        }
    }
}
