/*
 * Returns the activity's default ViewModelProvider.Factory whenever invoked, as a no-argument
 * factory producer.
 */
package com.eldetia.user.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ChangeCourseRecordActivityFactoryProducer(private val activity: ComponentActivity):
    Function0<ViewModelProvider.Factory> {

    override operator fun invoke() = activity.defaultViewModelProviderFactory
}
