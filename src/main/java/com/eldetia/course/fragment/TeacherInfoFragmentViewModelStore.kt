/*
 * Returns the producer's ViewModelStore on each call; the cast throws ClassCastException if the
 * producer returns a non-owner.
 */
package com.eldetia.course.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class TeacherInfoFragmentViewModelStore(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
