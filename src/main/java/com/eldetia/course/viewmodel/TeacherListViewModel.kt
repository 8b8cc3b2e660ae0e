/*
 * Pages through a teacher's courses. Call setTeacherId first; each getList then fetches page,
 * appends its courses as literacy-course rows and publishes a copy of the whole list.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.network.api
import com.eldetia.course.adapter.CourseItemType

/**
 * 老师主页的课程列表：按老师工号分页取，每次取下一页接在列表后
 */
class TeacherListViewModel : BaseViewModel() {
    private var teacherId = ""
    private var page = 1
    private val courses = arrayListOf<CourseTypeData>()

    val data = MutableLiveData<List<CourseTypeData>>()

    /** Fires when the teacher has no course at all. */
    val noData = MutableLiveData<Boolean>()

    fun setTeacherId(id: String) {
        teacherId = id
    }

    fun getList() {
        launchResult({ api.getTeacherCourses(teacherId, page) }, { pageData ->
            pageData?.list?.forEach { courses += CourseTypeData(CourseItemType.ITEM_TYPE_LITERACY_COURSE, qualityCourse = it) }
            // page advances even on an empty reply. noData fires only while the list stays empty.
            page++
            if (courses.isEmpty()) noData.value = true else data.value = ArrayList(courses)
        }, isShowDialog = false)
    }
}
