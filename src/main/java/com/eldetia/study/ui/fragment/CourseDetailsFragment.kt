/*
 * Builds a lecture page from a Lecture and its CourseDetailsResponse, both passed as arguments by
 * newInstance. initView fills the title and time line and picks the button from the lecture
 * status. For a lecture not yet started, it starts a countdown and keeps the job so cancelJob can
 * stop it. The button asks the view model for a live token, then opens the room or the replay with
 * it.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.study.CourseDetailsResponse
import com.eldetia.common.entity.study.Lecture
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentCourseDetailsBinding
import com.eldetia.study.extension.setVisibility
import com.eldetia.study.extension.startLive
import com.eldetia.study.viewmodel.CourseDetailViewModel
import kotlinx.coroutines.Job

/**
 * One lecture of an enrolled course (a page of CourseDetailsActivity): its class, its time and
 * teacher, and the way in: the live room while it is on or about to start (counting down the
 * minutes), the replay once it is over. cancelJob stops the countdown.
 */
class CourseDetailsFragment : BaseFragment<CourseDetailViewModel, FragmentCourseDetailsBinding>() {
    companion object {
        fun newInstance(lecture: Lecture, data: CourseDetailsResponse, isStartBigStage: Boolean) = CourseDetailsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("lecture", lecture)
                putSerializable("data", data)
                putBoolean("is_start_big_stage", isStartBigStage)
            }
        }
    }

    override val viewModel: CourseDetailViewModel by viewModels()
    private var job: Job? = null

    override fun layoutId(): Int = R.layout.fragment_course_details

    override fun initView(savedInstanceState: Bundle?) {
        // Without a lecture argument, the view is left as inflated and the button gets no handler.
        val lecture = arguments?.getSerializable("lecture") as Lecture? ?: return
        val data = arguments?.getSerializable("data") as CourseDetailsResponse?
        val detail = lecture.lectureDetail
        mBinding.title.text = lecture.lectureTitle
        mBinding.time.text = "${lecture.showStartTime}-${lecture.showEndTime} ${detail?.lecturer?.name ?: ""}"
        val status = detail?.status
        // Status "1" and "2" show the class-room button and "4" the replay button; anything else
        // hides it.
        mBinding.status.setVisibility(status == "1" || status == "2" || status == "4")
        mBinding.status.setText(if (status == "4") R.string.see_older_live else R.string.go_class_room)
        if (status == "2" && (detail?.countdown ?: 0) > 0) {
            // Only status "2" with a positive countdown starts it. Each tick replaces the time
            // line, and (it + 59) / 60 rounds up: 61 gives 2, 60 gives 1 and 1 gives 1.
            job = startCountDown(detail!!.countdown) { mBinding.time.text = getString(R.string.lecture_starts_in, (it + 59) / 60) }
        }
        mBinding.status.clicksWithThrottle {
            // The replay flag passed to startLive is true only for status "4".
            viewModel.getVideoLiveToken(detail?.roomId, data?.business.toString()) { it.startLive(status == "4") }
        }
    }

    fun cancelJob() {
        job?.cancel()
    }
}
