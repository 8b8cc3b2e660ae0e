package com.eldetia.study.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.study.repository.StudyRepository

/**
 * The hidden-courses screen: which businesses have hidden courses. Each getCourseList answer,
 * a failure as an empty list, is published on courseShortList.
 */
class HiddenViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }

    val courseShortList = MutableLiveData<List<CourseListData>>()

    /**
     * Asks for the first page of the business's hidden courses (list type "1").
     */
    fun getCourseList(business: String) {
        launchResult({
            repo.getCourseList(business, "0", "0", "0", "1", "1")
        }, {
            courseShortList.value = it.data ?: emptyList()
        }, {
            courseShortList.value = emptyList()
        }, isShowDialog = false)
    }
}
