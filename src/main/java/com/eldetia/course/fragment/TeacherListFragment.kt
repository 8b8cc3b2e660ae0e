/*
 * Shows one teacher's courses in a two-column staggered grid. newInstance stores the teacher id in
 * the arguments, initView reads it back, passes it to the view model and requests the list, and
 * the observers push each loaded list into the adapter or switch to the empty state when noData
 * emits.
 */
package com.eldetia.course.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.view.XthkStaggeredGridLayoutManager
import com.eldetia.common.view.state.EmptyOrderState
import com.eldetia.course.R
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.databinding.FragmentTeacherListBinding
import com.eldetia.course.viewmodel.TeacherListViewModel

class TeacherListFragment : BaseFragment<TeacherListViewModel, FragmentTeacherListBinding>() {

    companion object {

        /**
         * The id goes under KEY_DATA, the key initView reads; a missing argument becomes an empty
         * string there.
         */
        fun newInstance(id: String): TeacherListFragment = TeacherListFragment().apply {
            val bundle = Bundle()
            bundle.putString("KEY_DATA", id)
            arguments = bundle
        }
    }

    override val viewModel: TeacherListViewModel by viewModels {
        TeacherListFragmentViewModelFactory
    }

    /**
     * Built on first access in initView; lazy caches whatever it returns, including null when the
     * fragment is not yet attached.
     */
    private val adapter by lazy {
        if (isAdded) {
            CourseAdapter(activity as Context, this)
        } else {
            null
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_teacher_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.rvCourse.layoutManager =
            XthkStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.rvCourse.adapter = adapter
        // A zero change duration keeps changed items from animating when a new list is submitted.
        mBinding.rvCourse.itemAnimator?.changeDuration = 0
        viewModel.setTeacherId(arguments?.getString("KEY_DATA") ?: "")
        viewModel.getList()
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.data.observe(this) {
            adapter?.submitList(it)
        }

        viewModel.noData.observe(this) {
            multiState.show(EmptyOrderState::class.java) { }
        }
    }
}
