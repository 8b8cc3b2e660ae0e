/*
 * Hands back the activity's ViewModelStore in a single expression, fetching it again on every
 * call.
 */
package com.ixtatro.xthk.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityStoreProviderAlt(private val activity: ComponentActivity) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
