/*
 * Supplies createViewModelLazy with the ViewModelStore of whatever owner the lambda returns,
 * looked up on each call.
 */
package com.eldetia.video.dialogfragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class SignViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
