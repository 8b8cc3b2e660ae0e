/*
 * Supplies the activity's default ViewModel factory as a no-argument function, for code that
 * expects one.
 */
package com.eldetia.study.ui.activity.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class WebTmpViewModelFactory(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // The property is read on each call rather than at construction.
        return activity.defaultViewModelProviderFactory
    }

}
