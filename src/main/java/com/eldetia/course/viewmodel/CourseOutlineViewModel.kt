/*
 * Loads the lesson outline for courseId within classId; both must be set before getOutline is
 * called.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.CourseOutline
import com.eldetia.course.repository.CourseRepository

/**
 * 课程大纲：课程（班级）的课节
 */
class CourseOutlineViewModel : BaseViewModel() {

    private val repo: CourseRepository by lazy { CourseRepository() }

    var classId = ""
    var courseId = ""

    val outline: MutableLiveData<CourseOutline> by lazy { MutableLiveData() }

    /** 一次加载结束（无论成败） */
    val complete: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    fun getOutline() {
        // A null outline keeps the last one shown, and the complete callback posts complete.
        launchResult({ repo.getOutline(courseId, classId) }, { if (it != null) outline.value = it },
            complete = { complete.value = true }, isShowDialog = false)
    }
}
