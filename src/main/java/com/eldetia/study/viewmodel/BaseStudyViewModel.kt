package com.eldetia.study.viewmodel

import com.eldetia.common.base.viewmodel.BaseViewModel

/**
 * Base of the study screens' ViewModels: BaseViewModel plus the state that the screen's
 * multi-state view shows.
 */
open class BaseStudyViewModel : BaseViewModel() {
    val stateView = StudyStateView()
}
