/*
 * Supplies the activity's ViewModelStore as a no-argument function. The store is read on every
 * invoke rather than captured once.
 */
package com.eldetia.study.ui.activity.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class WebRichActivityViewModelStore(
    private val activity: ComponentActivity
) : kotlin.Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
