/*
 * Supplies the given activity's default ViewModelProvider.Factory, reading the property each time
 * the function is invoked.
 */
package com.eldetia.course.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class CourseDetailActivityDefaultViewModelFactory (private val thisViewModels: ComponentActivity) : Function0<ViewModelProvider.Factory> {
   
    override fun invoke(): ViewModelProvider.Factory = thisViewModels.defaultViewModelProviderFactory
  }
