/*
 * Shows study tasks for one business value in a pull-to-refresh RecyclerView. The list sits inside
 * a multi-state container that has a skeleton loading layout and an empty state. The business
 * string comes from the arguments set by newInstance and is stored on the view model before the
 * list is set up. Every onResume, and every course filter through onScreenId, raises the loading
 * flag and calls getStudyTask. Pull-to-refresh fetches without the flag, and the view model's
 * end-of-refresh signal stops the pull animation.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtatro.lib_skeleton.skeleton.Skeleton
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.recyclerview.SpaceItemDecoration
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.multiState
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentTaskBinding
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.setVisibilityGone
import com.eldetia.study.ui.adapter.StudyTaskAdapter
import com.eldetia.study.viewmodel.StudyTaskViewModel

class StudyTaskFragment  :
    BaseFragment<StudyTaskViewModel, FragmentTaskBinding>() {

    private lateinit var multiStates: MultiStateContainer

    override fun layoutId(): Int = R.layout.fragment_task

    /**
     * Created on first access, in initRecycle, and fed the view model's taskData.
     */
    private val adapter by lazy {
        StudyTaskAdapter(viewModel.taskData)
    }

    /**
     * NewInstanceFactory builds the view model with its no-argument constructor, scoped to this
     * fragment.
     */
    override val viewModel: StudyTaskViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
    }

    override fun onResume() {
        super.onResume()
        // The fetch runs on every resume, so coming back to this screen reloads the list with the
        // loading view shown.
        viewModel.stateView.isLoading().value = true
        viewModel.getStudyTask()
    }

    companion object {
        fun newInstance(business: String): StudyTaskFragment {
            val bundle = Bundle()
            val fragment = StudyTaskFragment()
            bundle.putString("business",business)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initView() {
        mBinding.hintTask.setVisibilityGone(false)

        multiStates = mBinding.rootLayout.multiState {
        }
        multiStates.initMultiState(
            this,
            viewModel.stateView,
            true,
            Skeleton.bind(mBinding.rootLayout)
                .load(R.layout.skeleton_item_task),
            emptyImg = R.mipmap.icon_empty,
            emptyStr = getString(R.string.empty_study_task)
        )
        // If the key is absent, the default "1" is used. toString turns a possible null into the
        // text null.
        viewModel.business = arguments?.getString("business","1").toString()
        initRefresh()
        initRecycle()
    }

    val business get() = viewModel.business

    /** 刷新 */
    private fun initRefresh() {
        mBinding.refreshView.setEnableLoadMore(false)
        mBinding.refreshView.setOnRefreshListener {
            viewModel.getStudyTask()
        }
        // Uses the fragment as lifecycle owner, and each end-of-refresh emission calls
        // finishRefresh.
        viewModel.isEndRefresh().observe(this) {
            mBinding.refreshView.finishRefresh()
        }
    }

    private fun initRecycle() {
        mBinding.recyclerview.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        mBinding.recyclerview.addItemDecoration(SpaceItemDecoration(0, 2))
        mBinding.recyclerview.adapter = adapter
    }

    //筛选课程
    fun onScreenId(courseId: ArrayList<String>){
        // The course ids are set before fetching, so the request uses the new filter.
        viewModel.stateView.isLoading().value = true
        viewModel.setCourseId(courseId)
        viewModel.getStudyTask()
    }
}
