/*
 * Produces a ViewModelStore on demand by calling the owner producer each time and returning that
 * owner's store.
 */
package com.eldetia.study.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StudyTaskFragmentViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
