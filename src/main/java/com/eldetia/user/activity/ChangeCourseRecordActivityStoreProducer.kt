/*
 * Returns the activity's ViewModelStore when invoked, so view models live as long as that
 * activity.
 */
package com.eldetia.user.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ChangeCourseRecordActivityStoreProducer(private val activity: ComponentActivity): Function0<ViewModelStore> {

    override operator fun invoke() = activity.viewModelStore
}
