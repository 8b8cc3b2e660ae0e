/*
 * Deferred supplier of the activity's ViewModelStore, read from the activity each time it is
 * invoked.
 */
package com.eldetia.video.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class NewSmallClassLiveActivityViewModelStore(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
