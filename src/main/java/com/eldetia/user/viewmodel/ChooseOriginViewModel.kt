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

    private var calenderMonth = ""

    /** [month] as yyyy-MM. An answer for a month left before it came is dropped. */
    fun getCalenderCourse(month: String) {
        calenderMonth = month
        launchResult({ api.getChangeCalendar(month) }, { if (month == calenderMonth) calenderCourse.value = it }, isShowDialog = false)
    }

    /** [date] as yyyy-MM-dd. */
    fun getCourseList(date: String) {
        launchResult({ api.getOriginCourses(date) }, { courseList.value = it }, { courseList.value = null }, isShowDialog = false)
    }
}
