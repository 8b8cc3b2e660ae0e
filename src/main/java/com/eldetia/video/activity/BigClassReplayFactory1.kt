/*
 * Supplies the activity's default ViewModel factory as a no-argument function, read from the
 * activity on each call.
 */
package com.eldetia.video.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class BigClassReplayFactory1(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    public override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
