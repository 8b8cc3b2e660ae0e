package com.eldetia.course.fragment

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.common.FilterBean
import com.eldetia.common.entity.course.FilterCondition
import com.eldetia.common.view.IVideoView
import com.eldetia.common.view.player.coursedetail.CourseDetailPlayer
import com.eldetia.common.view.state.EmptyCourseState
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.databinding.FragmentStudyPreBinding
import com.eldetia.course.viewmodel.StudyPreViewModel
import com.eldetia.multistate.state.SuccessState

class StudyPreFragment : BaseFragment<StudyPreViewModel, FragmentStudyPreBinding>(),
    IVideoView {
    override val viewModel: StudyPreViewModel by viewModels()
    /**
     * Built on first access; if the fragment is not yet added it yields null, and lazy keeps that
     * null for the fragment's lifetime, so every use goes through ?.
     */
    private val adapter: CourseAdapter? by lazy {
        if (isAdded) CourseAdapter(activity as Context, this) else null
    }
    override fun layoutId(): Int = R.layout.fragment_study_pre

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        initData()
        mBinding.mRefresh.setOnRefreshListener {
            // The player is reset before the list reloads, so playback doesn't carry over into the
            // new results.
            adapter?.refreshPlayer()
            viewModel.getList()
        }
        mBinding.mRefresh.setEnableLoadMore(false)
        mBinding.rvCourse.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.rvCourse.adapter = adapter
    }

    private fun initData() {
        val preId = arguments?.getString("KEY_ID")
        // A missing "KEY_ID" sets preId to an empty string, never null.
        preId?.run {
            viewModel.preId = this
        } ?: {
            viewModel.preId = ""
        }.invoke()
        viewModel.con = arguments?.getParcelable("KEY_DATA")
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        mBinding.mRefresh.autoRefresh()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.data.observe(this) {
            // Every data emission switches to the success view first, so a list arriving after an
            // empty result replaces the empty view.
            multiState?.show(SuccessState::class.java) {}
            adapter?.submitList(it)
        }
        viewModel.noData.observe(this) {
            multiState?.show(EmptyCourseState::class.java, EmptyCourseStateShower)
        }
        viewModel.complete.observe(this) {
            mBinding.mRefresh.finishRefresh()
        }
        // A null campus filter clears the adapter's campusId to "" and still triggers a full
        // reload.
        LiveEventBus.get("EVENT_UPDATE_CAMPUS_FILTER").observe(this) {
            viewModel.campusFilter = it as FilterBean?
            adapter?.campusId = it?.id ?: ""
            mBinding.mRefresh.autoRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        adapter?.player?.onResume()
    }

    override fun onPause() {
        super.onPause()
        adapter?.player?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released, then detached from the adapter and its container emptied, so
        // getPlayer() returns null afterwards.
        adapter?.player?.onDestroy()
        adapter?.player = null
        adapter?.playerContainer?.removeAllViews()
    }

    override fun getPlayer(): CourseDetailPlayer? {
        return adapter?.player
    }

    override fun getPlayerContainerView(): ViewGroup? {
        return adapter?.playerContainer
    }

    companion object {
        /**
         * The bundle keys must match those read in initData().
         */
        fun newInstance(preId: String, con: FilterCondition): StudyPreFragment {
            val fragment = StudyPreFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("KEY_DATA", con)
                putString("KEY_ID", preId)
            }
            return fragment
        }
    }
}
