package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.CalenderCourse
import com.eldetia.common.entity.user.OriginCourse
import com.eldetia.common.network.api

/**
 * The child's lessons that a change of lesson starts from: the month's days with lessons, and a day's lessons.
 */
class ChooseOriginViewModel : BaseViewModel() {
    val calenderCourse = MutableLiveData<List<CalenderCourse>>()
    val courseList = MutableLiveData<List<OriginCourse>?>()

    /** [month] as yyyy-MM. */
    fun getCalenderCourse(month: String) {
        launchResult({ api.getChangeCalendar(month) }, { calenderCourse.value = it }, isShowDialog = false)
    }

    /** [date] as yyyy-MM-dd. */
    fun getCourseList(date: String) {
        launchResult({ api.getOriginCourses(date) }, { courseList.value = it }, { courseList.value = null }, isShowDialog = false)
    }
}
