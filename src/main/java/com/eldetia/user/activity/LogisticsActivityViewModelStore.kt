/*
 * A function object that returns the given activity's ViewModelStore each time it is invoked.
 */
package com.eldetia.user.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class LogisticsActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore{
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
