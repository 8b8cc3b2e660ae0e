package com.eldetia.user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.user.OriginCourse
import com.eldetia.common.network.api

/**
 * Confirms a change of lesson: the origin lesson goes to the target one.
 */
class ChangeCourseViewModel : BaseViewModel() {
    val isChangeSuccess = MutableLiveData<Boolean>()

    /** The server's reason for a refused change. */
    val submitError = MutableLiveData<String>()

    fun submitChange(origin: OriginCourse, target: OriginCourse) {
        launchResult({ api.changeLesson(origin.id, target.id) }, { isChangeSuccess.value = true }, { submitError.value = it.errMsg })
    }
}
