/*
 * Shows one campus's courses with term and level filters, and copies the subject, school, grade
 * and city ids from the fragment arguments into its CampusDetailViewModel. Tapping a filter label
 * highlights it and opens a PopuWindowUtil popup; picking an option calls getCourseList(true), and
 * closing the popup resets the label's look. The first lazy load requests the course list and the
 * filter conditions. Observers then fill the adapter, switch between the empty and content states,
 * and hide both filters when the conditions have no term. The public onRefresh and onLoadMore
 * request the list with isRefresh true and false.
 */
package com.eldetia.course.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.preCityId
import com.eldetia.common.utils.PopuWindowUtil
import com.eldetia.common.view.multistate.MultiStateView
import com.eldetia.common.view.multistate.showContent
import com.eldetia.common.view.multistate.showEmpty
import com.eldetia.course.R
import com.eldetia.course.activity.CampusDetailActivity
import com.eldetia.course.adapter.CourseAdapter
import com.eldetia.course.databinding.FragmentCampursCourseBinding
import com.eldetia.course.viewmodel.CampusDetailViewModel

class CampusCourseFragment : BaseFragment<CampusDetailViewModel, FragmentCampursCourseBinding>() {

    override fun layoutId(): Int = R.layout.fragment_campurs_course

    override val viewModel by viewModels<CampusDetailViewModel>()

    private val courseAdapter by lazy {
        CourseAdapter(requireContext(), this).also {
            it.showToast = true
            it.campusId = viewModel.schoolId
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.stateView.getView(MultiStateView.ViewState.EMPTY)?.setBackgroundColor(getColorFromRes(R.color.color_f8f9fb))
        // The getString default handles a missing key, and the elvis handles a null arguments
        // bundle, so either case falls back to preCityId.
        viewModel.cityId = arguments?.getString("cityId", preCityId) ?: preCityId
        viewModel.schoolId = arguments?.getString("schoolId", "") ?: ""
        viewModel.gradeId = arguments?.getString("gradeId", "") ?: ""
        val subjectId = arguments?.getString("subjectId", "") ?: ""
        mBinding.tvLevelFilter.apply {
            // The level filter is disabled only when subjectId is exactly "90", and it is dimmed
            // to 0.8 alpha so that state is visible.
            isEnabled= subjectId != "90"
            alpha=if (isEnabled) 1F else 0.8F
        }
        mBinding.recyclerview.apply {
            adapter = courseAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        mBinding.tvTerm.clicksWithThrottle {
            // The label is highlighted before the popup opens, and the dismiss listener undoes
            // this however the popup closes.
            setFilterTextState(mBinding.tvTerm, true)
            PopuWindowUtil.showFilterPw(
                requireContext(),
                viewModel.termFilterList,
                locationView = mBinding.tvTerm,
                viewGroup = mBinding.recyclerview,
                listener = { getCourseList(true) }
            ).setOnDismissListener { setFilterTextState(mBinding.tvTerm, false) }
        }
        mBinding.tvLevelFilter.clicksWithThrottle {
            setFilterTextState(mBinding.tvLevelFilter, true)
            PopuWindowUtil.showFilterPw(
                requireContext(),
                viewModel.levelFilterList,
                locationView = mBinding.tvTerm,
                viewGroup = mBinding.recyclerview,
                listener = { getCourseList(true) }
            ).setOnDismissListener { setFilterTextState(mBinding.tvLevelFilter, false) }
        }
    }

    /**
     * When open, the label is orange with the selected arrow. When closed, a label that still
     * shows its default text goes back to the grey default arrow, and a label showing a chosen
     * option stays orange with the down-selected arrow.
     */
    private fun setFilterTextState(textView: TextView, isOpen: Boolean) {
        if (isOpen) {
            textView.setTextColor(getColorFromRes(R.color.color_ff8600))
            textView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getDrawableFromRes(R.drawable.icon_arrow_filter_selected),
                null
            )
        } else {
            // These two strings are the default texts of the labels; any other text means a filter
            // value has been chosen.
            if (textView.text == "季度" || textView.text == "难度") {
                textView.setTextColor(getColorFromRes(R.color.color_2b2f36))
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getDrawableFromRes(R.drawable.icon_arrow_filter),
                    null
                )
            } else {
                textView.setTextColor(getColorFromRes(R.color.color_ff8600))
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getDrawableFromRes(R.drawable.icon_arrow_filter_down_selected),
                    null
                )
            }
        }

    }

    /**
     * Updates only the grade and reloads the filter conditions; the course list is not requested
     * here.
     */
    fun setGrade(gradeId: String) {
        viewModel.gradeId = gradeId
        viewModel.getCondition(arguments?.getString("subjectId") ?: "")
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        getCourseList(true)
        // Both requests use the subjectId argument, or an empty string when it is absent.
        viewModel.getCondition(arguments?.getString("subjectId") ?: "")
    }

    fun getCourseList(isRefresh: Boolean) {
        viewModel.getCourseList(arguments?.getString("subjectId") ?: "", isRefresh)
    }

    companion object {
        /**
         * 获取实例
         */
        fun newInstance(
            subjectId: String,
            schoolId: String,
            gradeId: String,
            cityId: String
        ): CampusCourseFragment {
            // All four ids are stored as string arguments, and initView and the load methods read
            // them back by these keys.
            return CampusCourseFragment().apply {
                val bundle = Bundle()
                bundle.putString("subjectId", subjectId)
                bundle.putString("schoolId", schoolId)
                bundle.putString("gradeId", gradeId)
                bundle.putString("cityId", cityId)
                this.arguments = bundle
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // The emitted value is ignored; the list is read from courseListData instead. A null or
        // empty list shows the "暂无课程" empty state, and a null list is also submitted to the
        // adapter.
        viewModel.getCourseSuccess.observe(this) {
            (activity as? CampusDetailActivity)?.stopLoad()
            courseAdapter.submitList(viewModel.courseListData.value)
            if (viewModel.courseListData.value.isNullOrEmpty()) {
                mBinding.stateView.showEmpty("暂无课程")
            } else {
                mBinding.stateView.showContent()
            }
        }
        viewModel.conditionData.observe(this) {
            // Both filter labels follow the condition's term field: they are shown only when term
            // is non-empty.
            mBinding.tvTerm.visibility = if (it.term.isNullOrEmpty()) View.GONE else View.VISIBLE
            mBinding.tvLevelFilter.visibility =
                if (it.term.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun onRefresh() {
        getCourseList(true)
    }

    fun onLoadMore() {
        getCourseList(false)
    }
}
