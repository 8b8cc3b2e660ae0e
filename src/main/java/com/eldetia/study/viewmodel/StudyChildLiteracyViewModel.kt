package com.eldetia.study.viewmodel

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.eldetia.common.entity.study.ClassConfigResponse
import com.eldetia.common.entity.study.CourseListData
import com.eldetia.common.entity.study.CourseTopRequest
import com.eldetia.common.entity.study.Subject
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toast
import com.eldetia.study.R
import com.eldetia.study.extension.toNullInt
import com.eldetia.study.repository.StudyRepository
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The literacy tab (business "3"): the subjects of literacyConfigData, the chosen subject and its
 * chosen sidebar entry, and the courses of that entry in the chosen class form, page by page.
 * Choosing a subject picks its first sidebar entry; choosing a sidebar entry loads page 1.
 * stateView is the whole tab's state, listStateView that of the course list.
 */
class StudyChildLiteracyViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }

    val business = "3"
    var classForm = "0"
    var page = 1

    val literacyConfigData = MutableLiveData<ClassConfigResponse>()
    val subject = MutableLiveData<Subject?>()
    val sidebar = MutableLiveData<String>()
    val listStateView = StudyStateView()

    val isRefresh = MutableLiveData<Boolean>()
    val isLoadMore = MutableLiveData<Boolean>()
    val isHidden = MutableLiveData<Boolean>()
    val topError = MutableLiveData<String>()

    /** The courses shown, in the order the server gives them. */
    val courseListData: ObservableArrayList<Any> = ObservableArrayList()

    /** Ids of the expired courses on the list, for hiding them all. */
    val failureList = ArrayList<String>()

    private val courses = ArrayList<CourseListData>()

    private val configObserver = Observer<ClassConfigResponse> { config ->
        // A new config keeps the chosen subject when it still offers it, else takes its first.
        val subjects = config.subject ?: emptyList()
        if (subjects.none { it.valX == subject.value?.valX }) {
            subject.value = subjects.firstOrNull()
        }
    }

    private val sidebarObserver = Observer<String> {
        page = 1
        getCourseList()
    }

    init {
        literacyConfigData.observeForever(configObserver)
        sidebar.observeForever(sidebarObserver)
    }

    override fun onCleared() {
        literacyConfigData.removeObserver(configObserver)
        sidebar.removeObserver(sidebarObserver)
        super.onCleared()
    }

    /**
     * Loads page `page` of the chosen subject and sidebar entry; page 1 replaces the list.
     */
    fun getCourseList() {
        val subjectId = subject.value?.valX ?: "0"
        val sidebarId = sidebar.value ?: "0"
        launchResult({
            repo.getLiteracyCourseList(subjectId, sidebarId, classForm, page.toString())
        }, {
            if (page == 1) courses.clear()
            it.data?.let { list -> courses.addAll(list) }
            failureList.clear()
            courses.filter { course -> course.courseExpired == "1" }.forEach { course -> failureList.add(course.id) }
            courseListData.clear()
            courseListData.addAll(courses)
            listStateView.isContent().value = true
            if (courses.isEmpty()) listStateView.isEmpty().value = true
            isRefresh.value = false
            isLoadMore.value = courses.size < toNullInt(it.meta.pagination.total)
        }, {
            listStateView.isErr().value = it
            isRefresh.value = false
        }, isShowDialog = false)
    }

    /**
     * Hides (action true) or shows again the courses; a change reloads the study lists.
     */
    fun hideClass(business: String, courseId: ArrayList<String>, action: Boolean) {
        launchResult({ repo.hideClass(business, courseId, action) }, {
            isHidden.value = action
            LiveEventBus.get("EVENT_CANCEL_REFRESH").post(true)
        })
    }

    /**
     * Pins or unpins a course, then reloads the list; a refusal's message goes to topError.
     */
    fun setCourseTop(body: CourseTopRequest) {
        launchResult({ repo.setCourseTop(body) }, {
            page = 1
            getCourseList()
        }, {
            when (it.code) {
                10000001 -> topError.value = it.errMsg
                401 -> toast { getStringFromRes(R.string.course_top_auth_failed) }
                else -> toast { getStringFromRes(R.string.course_top_failed_tip, it.errMsg) }
            }
        })
    }
}
