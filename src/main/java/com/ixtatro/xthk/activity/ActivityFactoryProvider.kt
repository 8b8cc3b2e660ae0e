/*
 * Supplies the wrapped activity's default ViewModel factory, reading it from the activity on every
 * call rather than once at construction.
 */
package com.ixtatro.xthk.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory{
    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
