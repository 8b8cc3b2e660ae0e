/*
 * Shows a course's outline in a pull-to-refresh screen, using the class and course ids passed in
 * the launching Intent. initView stores the ids on the view model and starts a refresh, which
 * calls getOutline. startObserver renders each emitted outline into two lists: normal lessons from
 * at most the first two phases, and parent-meeting lessons. Each emission of complete ends the
 * refresh animation.
 */
package com.eldetia.course.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.bindCircleDrawable
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.entity.course.CourseOutlineLesson
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.course.R
import com.eldetia.course.databinding.ActivityCourseOutlineBinding
import com.eldetia.course.databinding.ItemCourseDetailOutlineBinding
import com.eldetia.course.databinding.ItemCourseDetailOutlineParentMeetingBinding
import com.eldetia.course.viewmodel.CourseOutlineViewModel

class CourseOutlineActivity :BaseActivity<CourseOutlineViewModel,ActivityCourseOutlineBinding>() {
    /**
     * The view model is built by NewInstanceFactory, so its class must have a no-argument
     * constructor.
     */
    override val viewModel: CourseOutlineViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int =R.layout.activity_course_outline

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel=viewModel

        // A missing extra becomes an empty string, so the ids are never null when getOutline runs.
        viewModel.classId=intent.getStringExtra("KEY_CLASS_ID")?:""
        viewModel.courseId=intent.getStringExtra("KEY_COURSE_ID")?:""


        // Pulling down reloads the outline. autoRefresh below fires this same listener for the
        // first load.
        mBinding.mRefresh.setOnRefreshListener {
           viewModel.getOutline()
        }

         mBinding.mRefresh.autoRefresh()
        mBinding.mRefresh.setEnableLoadMore(false)
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.outline.observe(this) {

            /**
             * 正常课程表
             */
            mBinding.llNormal.isVisible=!it.phases.isNullOrEmpty() && !it.phases?.get(0)?.lessons.isNullOrEmpty()
            // The normal section is visible only when the first phase has lessons. A non-empty
            // first phase with no lessons still sets the total count below but hides the section.
            val phases = it.phases
            if(!phases.isNullOrEmpty()){
                // The total counts lessons in every phase. Example: phases with 3, 4 and 2 lessons
                // give 9, although the list shows only the first 7.
                var lessonNum=0
                phases.forEach { courseOutlinePhaseInfo ->
                    lessonNum+=courseOutlinePhaseInfo.lessons.size
                }
                mBinding.tvLessonNums.text=String.format(getStringFromRes(R.string.data_lesson_total_num), lessonNum.toString())
                val arrList:ArrayList<CourseOutlineLesson> = arrayListOf()
               // The first phase's title is written onto its first lesson only for phased
               // outlines. The adapter treats a lesson with a non-empty phaseName as the start of
               // a phase and shows a marker there.
               phases.first().lessons.forEachIndexed { index, courseOutlineLesson ->
                     if(index==0 && it.isPhase)
                        courseOutlineLesson.phaseName=phases.first().title
                   arrList.add(courseOutlineLesson)
               }

                // The second phase's first lesson always gets its title, whether or not the
                // outline is phased.
                if(phases.size>1){
                    phases[1].lessons.forEachIndexed { index, courseOutlineLesson ->
                       if(index==0)
                           courseOutlineLesson.phaseName=phases[1].title
                        arrList.add(courseOutlineLesson)
                    }
                }
                // The divider appears only when the outline is not split into phases.
                mBinding.vDivider.isVisible = !it.isPhase

                mBinding.rvNormalLesson.adapter=BaseAdapter<CourseOutlineLesson, ItemCourseDetailOutlineBinding>(R.layout.item_course_detail_outline,
                    { arrList },
                    { },
                    { data, binding, _ ->
                        binding.data=data
                        binding.isShowQuarter=!data.phaseName.isNullOrEmpty()
                        if(!data.phaseName.isNullOrEmpty()){
                            binding.tvQuarter.text=data.phaseName
                            val ps=binding.tvQuarter.layoutParams as ConstraintLayout.LayoutParams
                            // A title longer than one character, such as "Q1", gets a wrap-content
                            // rounded badge with padding. A one-character title, such as "1", gets
                            // a fixed 18dp circle with no padding.
                            if(data.phaseName!!.length>1){
                                binding.tvQuarter.bindRadiusDrawable(R.dimen.dp_20,R.color.color_f8f9fb)
                                ps.width=ViewGroup.LayoutParams.WRAP_CONTENT
                                ps.height=ViewGroup.LayoutParams.WRAP_CONTENT
                                binding.tvQuarter.setPadding(getDimensFromRes(R.dimen.dp_6), getDimensFromRes(R.dimen.dp_1),getDimensFromRes(R.dimen.dp_6), getDimensFromRes(R.dimen.dp_1))
                            }else{
                                ps.width=getDimensFromRes(R.dimen.dp_18)
                                ps.height=getDimensFromRes(R.dimen.dp_18)
                                binding.tvQuarter.setPadding(0, 0, 0,0)
                                binding.tvQuarter.bindCircleDrawable(R.color.color_f8f9fb)
                            }
                            // The layout params are assigned back so the changed width and height
                            // take effect.
                            binding.tvQuarter.layoutParams=ps

                        }
                    })
            }

            /**
             * 家长会课程表
             */
            mBinding.clParentMeeting.isVisible=!it.parentLessons.isNullOrEmpty()
            // The hint is hidden only when configId equals "95". A null courseType leaves it
            // visible.
            mBinding.tvOutlineHint.isVisible=it.courseType?.configId!="95"
            val parentLessons = it.parentLessons
            if(!parentLessons.isNullOrEmpty()){
                mBinding.rvParentMeeting.adapter=BaseAdapter<CourseOutlineLesson, ItemCourseDetailOutlineParentMeetingBinding>(R.layout.item_course_detail_outline_parent_meeting,
                    { parentLessons },
                    { },
                    { data, binding, _ ->
                        binding.data=data
                    })
            }

        }

        // Each emission ends the refresh animation started by autoRefresh or a pull.
        viewModel.complete.observe(this) {
            mBinding.mRefresh.finishRefresh()
        }
    }
}
