package com.eldetia.study.viewmodel

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import com.eldetia.common.entity.study.HistoryTag
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.study.TagData
import com.eldetia.common.entity.study.TagListResponse
import com.eldetia.common.entity.study.TagPage
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.study.repository.StudyRepository

/**
 * A course's classroom tags: its lessons' rooms (tagList, for a face-to-face class by calssId,
 * else by studentCourseId), and a room's marks, the student's or the teacher's (itemList, paged
 * by page, with total), the student's earlier marks (historyTagData), deleting the student's own.
 * isRefresh tells each load's end, isLoadMore whether a next page may follow.
 */
class ClassroomTagViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }
    var business = ""
    var studentCourseId = ""
    var calssId = ""
    var page = 1
    private var roomId = ""
    private var teacherType: String? = null
    val tagList = ObservableArrayList<TagListResponse>()
    val itemList = ObservableArrayList<TagData>()
    val total = MutableLiveData<Int>()
    val historyTagData = MutableLiveData<HistoryTag>()
    val isLoadMore = MutableLiveData<Boolean>()
    val isRefresh = MutableLiveData<Boolean>()

    fun getTagList() {
        launchResult({ repo.getTagList(business, studentCourseId, calssId) }, {
            tagList.clear()
            tagList.addAll(it)
            if (it.isEmpty()) stateView.isEmpty.value = true else stateView.isContent.value = true
        }, { stateView.isErr.value = it }, { isRefresh.value = true }, isShowDialog = false)
    }

    fun getStudentTag(roomId: String) {
        this.roomId = roomId
        teacherType = null
        shown { repo.getStudentTag(roomId, page) }
    }

    fun getTeacherTag(roomId: String, type: String) {
        this.roomId = roomId
        teacherType = type
        shown { repo.getTeacherTag(roomId, type, page) }
    }

    private fun shown(load: suspend () -> com.eldetia.common.entity.base.BaseEntity<TagPage>) {
        val at = page
        launchResult({ load() }, {
            if (at == 1) itemList.clear()
            itemList.addAll(it.list)
            total.value = it.total
            isLoadMore.value = itemList.size < it.total
            if (at == 1) stateView.isEmpty.value = it.list.isEmpty()
            if (it.list.isNotEmpty()) stateView.isContent.value = true
        }, { stateView.isErr.value = it }, { isRefresh.value = true }, isShowDialog = false)
    }

    fun getHistoryTag(roomId: String) {
        launchResult({ repo.getHistoryTag(roomId) }, { historyTagData.value = it }, isShowDialog = false)
    }

    /** Deletes the student's marks of ids, then loads the first page again. */
    fun deleteMyTag(ids: List<Int>) {
        launchResult({ repo.deleteMyTag(ArrayList(ids)) }, {
            LiveEventBus.get("EVENT_DELETE_MARK").post(ids)
            page = 1
            if (teacherType == null) getStudentTag(roomId) else getTeacherTag(roomId, teacherType!!)
        })
    }

    fun getVideoLiveToken(roomId: String, business: String, success: (VideoToken) -> Unit) {
        launchResult({ repo.getVideoLiveToken(roomId, business) }, { it?.let(success) })
    }
}
