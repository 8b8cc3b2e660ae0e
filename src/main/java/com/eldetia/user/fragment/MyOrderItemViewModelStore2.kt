/*
 * Resolves a ViewModelStore on demand by calling the owner producer each time and returning its
 * store.
 */
package com.eldetia.user.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MyOrderItemViewModelStore2(private val ownerProducer: () -> ViewModelStoreOwner) : () ->
ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
