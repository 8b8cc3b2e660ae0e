/*
 * Returns the wrapped activity's ViewModelStore, fetching it from the activity each time the
 * provider is called.
 */
package com.ixtatro.xthk.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
