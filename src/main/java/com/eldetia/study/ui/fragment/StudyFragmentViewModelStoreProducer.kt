/*
 * Produces a ViewModelStore on demand: each call asks the owner producer for an owner and returns
 * that owner's store.
 */
package com.eldetia.study.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StudyFragmentViewModelStoreProducer(    private val ownerProducer: () -> ViewModelStoreOwner    ) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
