/*
 * Each call invokes the owner producer and returns that owner's ViewModelStore, throwing
 * ClassCastException for a non-owner.
 */
package com.eldetia.course.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class TeacherListFragmentViewModelStore(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
