/*
 * Each call runs its repository request through launchResult and publishes the result: the course
 * detail into response, with errors going to the state view, a hide or unhide into isHidden, and a
 * live token straight to the caller's callback. courseId and business must be set before
 * getCourseDetails.
 */
package com.eldetia.study.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.study.CourseDetailsResponse
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.study.repository.StudyRepository

/** An enrolled course's detail (CourseDetailsActivity): the course, entering a class, hiding it. */
class CourseDetailViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }
    var courseId = ""
    var business = ""
    var isStartBigStage = false
    val response = MutableLiveData<CourseDetailsResponse>()
    val isHidden = MutableLiveData<Boolean>()

    fun getCourseDetails() {
        launchResult({ repo.getCourseDetails(courseId, business) }, { response.value = it }, { stateView.isErr.value = it }, isShowDialog = false)
    }

    fun getVideoLiveToken(roomId: String?, business: String, success: (VideoToken) -> Unit) {
        // success runs only for a non-null token.
        launchResult({ repo.getVideoLiveToken(roomId, business) }, { it?.let(success) })
    }

    fun hideClass(business: String, courseId: String, action: Boolean) {
        // isHidden takes the requested action value only after the request succeeds.
        launchResult({ repo.hideClass(business, listOf(courseId), action) }, { isHidden.value = action })
    }

    fun closeReportHint(classId: String) {
        launchResult({ repo.closeReportHint(classId) }, {}, isShowDialog = false)
    }
}
