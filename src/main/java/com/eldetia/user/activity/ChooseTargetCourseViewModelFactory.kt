package com.eldetia.user.activity

import androidx.lifecycle.ViewModelProvider

/** The factory of ChooseTargetCourseActivity's view model, which takes no arguments. */
internal val chooseTargetCourseViewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
