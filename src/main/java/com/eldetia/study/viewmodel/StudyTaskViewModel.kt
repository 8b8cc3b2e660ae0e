package com.eldetia.study.viewmodel

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.study.StudyTask
import com.eldetia.common.entity.study.TaskScreenResponse
import com.eldetia.study.repository.StudyRepository

/**
 * The study tasks of one business (1 offline, 2 online), for the chosen courses (none chosen:
 * all), and the subjects and courses to choose from: those of business 1 on sernData, of
 * business 2 on liveData.
 */
class StudyTaskViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }

    var business = "1"
    private var courseIds = ArrayList<String>()

    val taskData: ObservableArrayList<StudyTask> = ObservableArrayList()
    val sernData = MutableLiveData<ArrayList<TaskScreenResponse>>()
    val liveData = MutableLiveData<ArrayList<TaskScreenResponse>>()
    private val endRefresh = MutableLiveData<Boolean>()

    /** Fires when a task load has ended, whatever its outcome. */
    fun isEndRefresh(): MutableLiveData<Boolean> = endRefresh

    fun setCourseId(courseId: ArrayList<String>) {
        courseIds = courseId
    }

    fun getStudyTask() {
        launchResult({
            repo.getStudyTask(business, courseIds)
        }, {
            taskData.clear()
            it?.let { list -> taskData.addAll(list) }
            if (taskData.isEmpty()) stateView.isEmpty().value = true else stateView.isContent().value = true
        }, {
            stateView.isErr().value = it
        }, {
            endRefresh.value = true
        }, isShowDialog = false)
    }

    fun getTaskScreen(business: String) {
        launchResult({
            repo.getTaskScreen(business)
        }, {
            val list = it ?: ArrayList()
            if (business == "1") sernData.value = list else liveData.value = list
        }, isShowDialog = false)
    }
}
