/*
 * Hands out the ViewModelStore of the owner that ownerProducer returns, resolving that owner only
 * when invoked.
 */
package com.eldetia.study.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
