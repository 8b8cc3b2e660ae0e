/*
 * Supplies the given activity's ViewModelStore, read from the activity each time it is invoked.
 */
package com.eldetia.user.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
