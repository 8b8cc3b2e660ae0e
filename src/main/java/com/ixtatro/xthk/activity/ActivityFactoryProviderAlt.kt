/*
 * Returns the activity's default ViewModel factory in a single expression, looking it up from the
 * activity on each call.
 */
package com.ixtatro.xthk.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProviderAlt(private val activity: ComponentActivity) : (() -> ViewModelProvider.Factory) {
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
