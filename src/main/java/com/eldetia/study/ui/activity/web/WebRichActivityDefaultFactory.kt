/*
 * Supplies the activity's default ViewModel factory as a no-argument function. The factory is read
 * only when invoked, not at construction.
 */
package com.eldetia.study.ui.activity.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class WebRichActivityDefaultFactory(
    private val activity: ComponentActivity
) : kotlin.Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
