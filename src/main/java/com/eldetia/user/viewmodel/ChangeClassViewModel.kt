package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.body.ChangeClassBody
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.user.ChangeClassFilter
import com.eldetia.common.entity.user.ClassFollow
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.common.network.api
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * A class change (转班): the child's classes of a term, the classes of the same course one may go
 * to (page by page, with their campus, time and teacher choices), the change, and following a full
 * class for a seat.
 */
class ChangeClassViewModel : BaseViewModel() {
    val terms = MutableLiveData<List<Grade>>()
    val curSelectedTerm = MutableLiveData<Grade>()
    val classes = MutableLiveData<List<ClassModel>>()
    val targetFilter = MutableLiveData<ChangeClassFilter>()
    val isEmpty = MutableLiveData<Boolean>()
    val noMoreData = MutableLiveData<Boolean>()
    val onComplete = MutableLiveData<Boolean>()
    val followPosition = MutableLiveData<ClassFollow?>()
    val cancelFollowPosition = MutableLiveData<Int>()

    /** The server's reason for a refused change; null when the change is done. */
    val changeError = MutableLiveData<String?>()

    /** The page of target classes asked for next. */
    var page = 1
    private var termId = ""

    /** The terms, the one selected first handed to curSelectedTerm before the list is. */
    fun getTerms_2() {
        launchResult({ api.getChangeClassTerms() }, { list ->
            (list.firstOrNull { it.isSelected } ?: list.firstOrNull())?.let { curSelectedTerm.value = it }
            terms.value = list
        })
    }

    fun setTermId(id: String) {
        termId = id
    }

    fun getMyClasses() {
        launchResult({ api.getMyClasses(termId) }, { classes.value = it }, { classes.value = emptyList() })
    }

    fun getTargetConditions(body: ChangeClassBody) {
        launchResult({ api.getChangeClassConditions(body) }, { targetFilter.value = it })
    }

    fun getTargetClasses(body: ChangeClassBody) {
        body.page = page
        launchResult({ api.getTargetClasses(body) }, {
            if (page == 1 && it.isEmpty()) isEmpty.value = true else classes.value = it
            if (it.size < PAGE_SIZE) noMoreData.value = true
            page++
        }, complete = { onComplete.value = true })
    }

    fun changeClass(body: ChangeClassBody) {
        launchResult({ api.changeClass(body) }, {
            changeError.value = null
            LiveEventBus.get("event_change_class_suc").post(true)
        }, { changeError.value = it.errMsg })
    }

    /** Follows a full class for a seat; the row at [position] shows it followed. */
    fun followClass(body: ChangeClassBody, position: Int) {
        launchResult({ api.followClass(body) }, { followPosition.value = it?.copy(position = position) })
    }

    fun cancelFollow(followId: String, position: Int) {
        launchResult({ api.cancelFollowClass(followId) }, { cancelFollowPosition.value = position })
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
