/*
 * Supplies the activity's ViewModelStore as a no-argument function, for code that expects one.
 */
package com.eldetia.study.ui.activity.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class WebReportViewModelStore(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // The store is looked up on each call.
        return activity.viewModelStore
    }

}
