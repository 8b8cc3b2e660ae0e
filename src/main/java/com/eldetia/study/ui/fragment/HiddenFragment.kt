/*
 * Lists courses from StudyViewModel with pull-to-refresh and paged load-more, and lets the user
 * restore an item after confirming in a dialog. The view model holds the paging state (page,
 * business, listType) and the list shown by the adapter, and the fragment only reacts to its
 * LiveData. A refresh or load-more changes page and refetches, and isRefresh ends both spinners.
 * Each isHidden emission also triggers a refetch.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentRecycleBinding
import com.eldetia.study.extension.initMultiState
import com.eldetia.study.extension.showDialog
import com.eldetia.study.ui.adapter.HiddenAdapter
import com.eldetia.study.viewmodel.StudyViewModel

class HiddenFragment : BaseFragment<StudyViewModel, FragmentRecycleBinding>() {

    override fun layoutId()= R.layout.fragment_recycle

    companion object{
        /**
         * The business value is stored under the "business" key, which initView reads back.
         */
        fun newInstance(business: String): HiddenFragment {
            val args = Bundle()
            args.putString("business",business)
            val fragment = HiddenFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Assigned in initView before it is attached to the recycler.
     */
    private lateinit var adapter: HiddenAdapter

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initView()
        initRefresh()
        // getCourseList reads these filters, and "1" is used when the key is absent.
        viewModel.business = arguments?.getString("business", "1").toString()
        viewModel.listType = "1"
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // Sets the loading flag of the state view wired to statusView in initView before the
        // request starts.
        viewModel.stateView.isLoading.value = true
        viewModel.getCourseList()
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.isHidden.observe(this){
            viewModel.getCourseList()
        }
        // Stops both spinners, whichever gesture started the request.
        viewModel.isRefresh.observe(this) {
            mBinding.refreshView.finishRefresh()
            mBinding.refreshView.finishLoadMore()
        }
        // A false value turns off further paging.
        viewModel.isLoadMore.observe(this) {
            mBinding.refreshView.setEnableLoadMore(it)
        }

    }

    private fun initRefresh() {
        mBinding.refreshView.setOnRefreshListener {
            viewModel.page = 1
            viewModel.getCourseList()
        }
        mBinding.refreshView.setOnLoadMoreListener {
            // The page is advanced before fetching, and the view model decides how the new page
            // joins the list.
            viewModel.page++
            viewModel.getCourseList()
        }
    }

    private fun initView() {
        mBinding.statusView.initMultiState(
            this,
            viewModel.stateView, emptyText = getString(R.string.empty_related_course)
        )

        mBinding.recyclerview.layoutManager = LinearLayoutManager(context)
        // The adapter is given the view model's courseListData list directly.
        adapter = HiddenAdapter(viewModel.courseListData)
        adapter.setItemListener(object : HiddenAdapter.OnHiddenListener {
            override fun onItemHidden(location: CourseListData) {
                // Only the positive button calls restoreCourseAction with this fragment and the
                // chosen course.
                this@HiddenFragment.showDialog(
                "是否恢复该课程?",
                "",
                positiveButton = getStringFromRes(R.string.btn_sure_recovery),
                negativeButton = getStringFromRes(R.string.btn_think_about_twice),
                onPositiveButtonClickListener = {
                    restoreCourseAction(
                        this@HiddenFragment,
                        location
                    )
                }
            )
            }
        })
        mBinding.recyclerview.adapter = adapter

    }


    /**
     * NewInstanceFactory requires StudyViewModel to have a no-argument constructor, and the
     * instance is scoped to this fragment.
     */
    override val viewModel: StudyViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

}
