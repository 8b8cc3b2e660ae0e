/*
 * Shows the parents meeting carried in the CourseDetailsResponse argument and opens its live room
 * through the view model's token request. The view model is created by a NewInstanceFactory in the
 * store given by ParentMeetingFragmentViewModelStoreProvider.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.CourseDetailsResponse
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentParentMeetingBinding
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.startLive
import com.eldetia.study.viewmodel.CourseDetailViewModel

/** The course's parents meeting (a page of CourseDetailsActivity): its title, time and live room. */
class ParentMeetingFragment : BaseFragment<CourseDetailViewModel, FragmentParentMeetingBinding>() {
    companion object {
        fun newInstance(data: CourseDetailsResponse) = ParentMeetingFragment().apply {
            arguments = Bundle().apply { putSerializable("data", data) }
        }
    }

    override val viewModel: CourseDetailViewModel by createViewModelLazy(
        CourseDetailViewModel::class,
        ParentMeetingFragmentViewModelStoreProvider { this },
        factoryProducer = { ViewModelProvider.NewInstanceFactory() }
    )

    override fun layoutId(): Int = R.layout.fragment_parent_meeting

    override fun initView(savedInstanceState: Bundle?) {
        // With no data or no parent_meeting, the view stays as inflated and the button gets no
        // handler.
        val data = arguments?.getSerializable("data") as CourseDetailsResponse?
        val meeting = data?.parent_meeting ?: return
        mBinding.title.text = meeting.title
        mBinding.time.text = meeting.showTime
        // The button shows only for status "1" or "2"; any other status hides it.
        mBinding.status.setVisibility(meeting.status == "1" || meeting.status == "2")
        mBinding.status.clicksWithThrottle {
            // The click is throttled, and startLive runs with its default arguments once the token
            // arrives.
            viewModel.getVideoLiveToken(meeting.roomId, data.business) { it.startLive() }
        }
    }
}
