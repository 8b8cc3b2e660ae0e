/*
 * Supplies the activity's ViewModelStore as a no-argument function, read from the activity on each
 * call.
 */
package com.eldetia.video.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class BigClassReplayStore2(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    public override fun invoke(): ViewModelStore = activity.viewModelStore
}
