/*
 * Loads a course's sale page in three independent requests and updates the follow state in detail
 * after a follow or unfollow.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.CourseDetail
import com.eldetia.common.entity.course.CourseDetailCondition
import com.eldetia.common.entity.course.CourseOutlineLesson
import com.eldetia.common.network.api

/**
 * 课程售卖页：课程详情、大纲（每期第一节带期名）、选班的初始条件与关注
 */
class CourseDetailViewModel : BaseViewModel() {
    var courseId = ""
    val detail = MutableLiveData<CourseDetail>()
    val outline = MutableLiveData<List<CourseOutlineLesson>>()
    val condition = MutableLiveData<CourseDetailCondition>()

    fun getDetail() {
        launchResult({ api.getCourseDetail(courseId) }, { detail.value = it })
        // Flattens every phase's lessons into one list and writes the phase title onto each
        // phase's first lesson; phases of 2 and 1 lessons give 3 rows, with the 1st and 3rd
        // titled.
        launchResult({ api.getCourseOutline(courseId, "") }, { o ->
            outline.value = o.phases.orEmpty().flatMap { p -> p.lessons.mapIndexed { i, l -> l.also { if (i == 0) it.phaseName = p.title } } }
        }, isShowDialog = false)
        // No class filters are given, which yields the class picker's initial choices.
        launchResult({ api.getClassCondition(courseId, null, null, null, null, null) }, { condition.value = it }, isShowDialog = false)
    }

    fun addFollow() = follow(true)

    fun cancelFollow() = follow(false)

    private fun follow(follow: Boolean) {
        launchResult({ api.followCourse(courseId, if (follow) 1 else 0) }, {
            // Changes only the local copy after success; if detail hasn't loaded yet, it stays
            // null.
            detail.value = detail.value?.copy(isFollow = follow)
        })
    }
}
