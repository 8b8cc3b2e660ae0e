/*
 * Hands back a new PayViewModel whatever modelClass is requested, so it suits only requests for
 * PayViewModel.
 */
package com.eldetia.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PayViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PayViewModel() as T
}
