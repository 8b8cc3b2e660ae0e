/*
 * A function object that, on each call, returns the given activity's default ViewModel factory.
 */
package com.eldetia.user.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class LogisticsActivityViewModelFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
