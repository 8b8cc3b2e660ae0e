/*
 * Turns a producer of a ViewModelStoreOwner into a function that returns that owner's store,
 * calling the producer each time.
 */
package com.eldetia.study.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ParentMeetingFragmentViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
  () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return ownerProducer().viewModelStore
  }

}
