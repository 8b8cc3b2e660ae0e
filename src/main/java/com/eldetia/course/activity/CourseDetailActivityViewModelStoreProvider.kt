/*
 * Supplies the given activity's ViewModelStore, reading the property at call time rather than
 * capturing it early.
 */
package com.eldetia.course.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class CourseDetailActivityViewModelStoreProvider (private val thisViewModels: ComponentActivity) : Function0<ViewModelStore> {
   
    override fun invoke(): ViewModelStore = thisViewModels.viewModelStore
  }
