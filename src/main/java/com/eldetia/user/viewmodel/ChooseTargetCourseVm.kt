/*
 * Loads the campus and time choices for the lesson being changed, and the lessons it may be
 * changed to under the chosen parameters. Both calls run without the loading dialog.
 */
package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.OriginCourse
import com.eldetia.common.entity.user.RequestTargetCourseParam
import com.eldetia.common.entity.user.TargetCourseFilter
import com.eldetia.common.network.api

/**
 * The lessons a lesson may be changed to, and the campus and time choices that narrow them.
 */
class ChooseTargetCourseVm : BaseViewModel() {
    val courseList = MutableLiveData<MutableList<OriginCourse>>()
    val filterData = MutableLiveData<TargetCourseFilter>()

    fun getFilterData(teachType: String, classId: String, lessonId: String) {
        // A failure leaves filterData unchanged.
        launchResult({ api.getTargetFilter(teachType, classId, lessonId) }, { filterData.value = it }, isShowDialog = false)
    }

    fun getTargetCourse(param: RequestTargetCourseParam) {
        // The request uses the param's courseCodes, teachType, classId and id. A failure sets an
        // empty list, so rows from an earlier load do not stay shown.
        launchResult({ api.getTargetCourses(param.courseCodes, param.teachType, param.classId, param.id) }, {
            courseList.value = it
        }, { courseList.value = mutableListOf() }, isShowDialog = false)
    }
}
