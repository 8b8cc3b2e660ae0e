package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.TeacherInfo
import com.eldetia.common.network.api

/**
 * 老师主页：按老师 id 或工号取老师信息
 */
class TeacherDetailViewModel : BaseViewModel() {
    var employeeId = ""
    var id = ""
    var name = ""

    val teacherInfo = MutableLiveData<TeacherInfo>()

    /**
     * The screen's dismissLoading (which also hides the skeleton) is called when the request ends,
     * whether or not the loading dialog was shown.
     */
    fun getTeacherInfo(isShowLoading: Boolean) {
        launchResult({ api.getTeacherInfo(id, employeeId) }, { teacherInfo.value = it },
            complete = { defUI.dismissDialog.call() }, isShowDialog = isShowLoading)
    }
}
