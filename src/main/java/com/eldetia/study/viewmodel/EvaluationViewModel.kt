/*
 * The fields hold the form state. The screen fills requestList, anonymous and appraiseText, then
 * submitEvaluation packs them with lessonId and business into one body. The loads publish into
 * LiveData, finsh becomes true only on success, and getPublicParam hands a non-null result
 * straight to its callback.
 */
package com.eldetia.study.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.study.EvaluationBody
import com.eldetia.common.entity.study.EvaluationDetailsResponse
import com.eldetia.common.entity.study.EvaluationRequest
import com.eldetia.common.entity.study.EvaluationResponse
import com.eldetia.common.entity.study.PublicParamResponse
import com.eldetia.study.repository.StudyRepository

/**
 * A lesson's rating (lessonId, business): the columns to rate (response), the rating sent
 * (requestList, anonymous, appraiseText; finsh once taken) and the ratings given (listDetails).
 */
class EvaluationViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }
    var lessonId = ""
    var business = ""
    var anonymous = "1"
    var appraiseText = ""
    /**
     * Kept across calls. submitEvaluation sends whatever it holds at that moment, so the caller
     * fills or clears it.
     */
    val requestList = arrayListOf<EvaluationRequest>()
    val response = MutableLiveData<EvaluationResponse>()
    val listDetails = MutableLiveData<EvaluationDetailsResponse>()
    val finsh = MutableLiveData<Boolean>()

    fun getCommentDetails() {
        launchResult({ repo.getCommentDetails(lessonId, business) }, { response.value = it }, isShowDialog = false)
    }

    fun submitEvaluation() {
        // Unlike the other calls here, this one leaves isShowDialog at launchResult's default.
        launchResult({ repo.submitEvaluation(EvaluationBody(lessonId, business, anonymous, appraiseText, requestList)) }, { finsh.value = true })
    }

    fun seeEvaluation() {
        launchResult({ repo.seeEvaluation(lessonId, business) }, { listDetails.value = it }, isShowDialog = false)
    }

    fun getPublicParam(success: (PublicParamResponse) -> Unit) {
        launchResult({ repo.getPublicParam(lessonId, business) }, { it?.let(success) }, isShowDialog = false)
    }
}
