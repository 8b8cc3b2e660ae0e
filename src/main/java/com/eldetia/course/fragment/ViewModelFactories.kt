package com.eldetia.course.fragment

import androidx.lifecycle.ViewModelProvider

/**
 * The factory of the fragments' view models, which have a no-argument constructor.
 */
internal val viewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

/** TeacherListFragment's factory. */
object TeacherListFragmentViewModelFactory : ViewModelProvider.Factory by viewModelFactory
