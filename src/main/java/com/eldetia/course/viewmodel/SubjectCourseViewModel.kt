/*
 * Pages through one term tab's courses for a subject. Each getList asks for page, publishes only
 * that page in data and then advances page. noMoreData fires on the last page and noData on an
 * empty one.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.entity.course.FilterCondition
import com.eldetia.course.repository.CourseRepository

/**
 * 科目课程集合页的一个 tab：科目在 con 学期（为空即全部）的课程，分页
 */
class SubjectCourseViewModel : BaseViewModel() {
    private val repo by lazy { CourseRepository() }

    var subjectId = ""
    var con: FilterCondition? = null

    /** The page getList loads next; data reaches observers before it moves on. */
    var page = 1
    val data = MutableLiveData<List<CourseTypeData>>()
    val noData = MutableLiveData<Boolean>()
    val noMoreData = MutableLiveData<Boolean>()
    val complete = MutableLiveData<Boolean>()

    fun getList() = launchResult({ repo.getCategoryCourses(page, subjectId = subjectId, termId = con?.id) }, {
        if (it.list.isNullOrEmpty()) {
            noData.value = true
        } else {
            data.value = it.list
            if (!it.hasMore()) noMoreData.value = true
            // page stays unchanged after an empty reply, so a retry asks for the same page again.
            page++
        }
    }, complete = { complete.value = true }, isShowDialog = false)
}
