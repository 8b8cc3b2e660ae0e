/*
 * Each load first sets the state view to loading, then through launchResult fills one LiveData and
 * marks the state as empty or content. A failure goes to isErr. courseId, and lessonNum for the
 * detail, must be set first.
 */
package com.eldetia.study.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.study.OfflineMaterialDetail
import com.eldetia.common.entity.study.SchoolMartialResponseItem
import com.eldetia.study.repository.StudyRepository

/**
 * A course's materials: a face-to-face course's lessons (schoolResponse), a live course's files
 * under their lessons' titles (liveData: a title, then its LiveMaterials). Files may be shared.
 * A face-to-face lesson's notes and difficult points (schoolMaterialDetail, by lessonNum).
 */
class CourseMaterialsViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }
    var courseId = ""
    var business = ""
    var lessonNum = ""
    var showShare = true
    val schoolResponse = MutableLiveData<ArrayList<SchoolMartialResponseItem>>()
    val liveData = MutableLiveData<ArrayList<Any>>()
    val schoolMaterialDetail = MutableLiveData<OfflineMaterialDetail>()

    /**
     * An empty list sets isEmpty and any other list sets isContent; the list is published in both
     * cases.
     */
    private fun <T> shown(list: ArrayList<T>, live: MutableLiveData<ArrayList<T>>) {
        if (list.isEmpty()) stateView.isEmpty.value = true else stateView.isContent.value = true
        live.value = list
    }

    fun getCourseMaterials() {
        stateView.isLoading.value = true
        launchResult({ repo.getCourseMaterials(courseId) }, { shown(ArrayList(it), schoolResponse) }, { stateView.isErr.value = it }, isShowDialog = false)
    }

    fun getLiveCourseMaterials() {
        stateView.isLoading.value = true
        launchResult({ repo.getLiveCourseMaterials(courseId) }, { lessons ->
            shown(ArrayList<Any>().apply { lessons.forEach { add(it.lessonTitle); addAll(it.list) } }, liveData)
        }, { stateView.isErr.value = it }, isShowDialog = false)
    }

    fun getOfflineMaterialDetail() {
        stateView.isLoading.value = true
        launchResult({ repo.getOfflineMaterialDetail(courseId, lessonNum) }, {
            // The detail always counts as content; this load has no empty state.
            stateView.isContent.value = true
            schoolMaterialDetail.value = it
        }, { stateView.isErr.value = it }, isShowDialog = false)
    }
}
