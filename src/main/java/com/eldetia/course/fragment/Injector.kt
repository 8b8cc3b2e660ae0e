package com.eldetia.course.fragment

import androidx.lifecycle.ViewModelProvider

/**
 * The view-model factories of the course fragments.
 */
object Injector {
    fun provideSubjectCourseViewModelFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
}
