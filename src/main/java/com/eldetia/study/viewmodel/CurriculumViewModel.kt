package com.eldetia.study.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.study.CalendarResponse
import com.eldetia.common.entity.study.TimeTableResponseItem
import com.eldetia.common.entity.study.VideoToken
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.toast
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.study.R
import com.eldetia.study.repository.StudyRepository

/**
 * The timetable page: the lessons of the day in dataTime, the days of the month (year, mouth)
 * that hold lessons, the children to filter by, and the device-calendar items.
 */
class CurriculumViewModel : BaseStudyViewModel() {
    private val repo by lazy { StudyRepository() }

    /** yyyy-MM-dd (or y-M-d as the calendar gives it) of the day shown. */
    var dataTime: String = ""
    var year: String = ""
    var mouth: String = ""

    /** The child ids chosen in the popup. */
    val screenBabyList: MutableList<String> = mutableListOf()

    val babyList: MutableLiveData<List<BabyInfo>> by lazy { MutableLiveData() }
    val dataList: MutableLiveData<MutableList<TimeTableResponseItem>> by lazy { MutableLiveData() }

    /** The days of the month with lessons, as yyyy-MM-dd. */
    val calenderResponse: MutableLiveData<List<String>> by lazy { MutableLiveData() }

    init {
        getBabyList()
    }

    fun getTimeTable(date: String, studentIds: List<String>, showProgress: Boolean = false) {
        launchResult({
            repo.getTimeTable(date, studentIds)
        }, {
            val list = it ?: mutableListOf()
            if (list.isEmpty()) stateView.isEmpty().value = true else stateView.isContent().value = true
            dataList.value = list
        }, {
            stateView.isErr().value = it
        }, isShowDialog = showProgress)
    }

    fun getCourseCalendar(studentIds: List<String>) {
        launchResult({
            repo.getCourseCalendar(year, mouth, studentIds)
        }, {
            calenderResponse.value = it ?: emptyList()
        }, isShowDialog = false)
    }

    /**
     * The lessons to write into the device calendar.
     */
    fun getCalendar(success: (CalendarResponse) -> Unit) {
        launchResult({
            repo.getCalendar()
        }, {
            it?.let(success)
        })
    }

    fun getVideoLiveToken(roomId: String?, business: String, success: (data: VideoToken) -> Unit) {
        launchResult({
            repo.getVideoLiveToken(roomId, business)
        }, {
            it?.let(success)
        })
    }

    private fun getBabyList() {
        launchResult({
            repo.getBabyList()
        }, {
            if (!it.isNullOrEmpty()) babyList.value = it
        }, isShowDialog = false)
    }

    /**
     * Makes the child the default one; on success the token is renewed, changeSuccess runs and
     * the children reload.
     */
    fun setDefaultBaby(id: String, changeSuccess: () -> Unit = {}) {
        launchResult({
            repo.setDefaultBaby(BabyDefaultBody(id))
        }, { body ->
            body?.access_token?.let { User.updateToken(it) }
            toast { getStringFromRes(R.string.change_default_baby_sucess) }
            changeSuccess()
            LiveEventBus.get("EVENT_CHANGE_BABY").post(id)
            getBabyList()
        })
    }
}
