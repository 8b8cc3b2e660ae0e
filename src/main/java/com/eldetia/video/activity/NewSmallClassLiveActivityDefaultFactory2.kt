/*
 * Returns the activity's default ViewModel factory on each invocation, so callers can defer
 * reading it until needed.
 */
package com.eldetia.video.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class NewSmallClassLiveActivityDefaultFactory2(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
