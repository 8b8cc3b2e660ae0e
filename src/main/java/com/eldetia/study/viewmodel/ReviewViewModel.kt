package com.eldetia.study.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.study.ReviewResponse
import com.eldetia.common.network.studyApi

/** A lesson's review (ReviewActivity): its notes, difficult points and homework, by the child's lesson. */
class ReviewViewModel : BaseStudyViewModel() {
    var studentLessonId = ""
    var business = ""
    val dataResponse = MutableLiveData<ReviewResponse>()

    fun getReview() {
        stateView.isLoading.value = true
        launchResult({ studyApi.getReview(studentLessonId, business) }, {
            stateView.isContent.value = true
            dataResponse.value = it
        }, { stateView.isErr.value = it }, isShowDialog = false)
    }
}
