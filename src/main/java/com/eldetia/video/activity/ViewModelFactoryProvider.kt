/*
 * Returns the given activity's default ViewModel factory on each call, read at call time rather
 * than at construction.
 */
package com.eldetia.video.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
