package com.eldetia.course.activity

import androidx.lifecycle.ViewModelProvider

/**
 * The factory of the activities' view models, which have a no-argument constructor.
 */
internal fun factory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
