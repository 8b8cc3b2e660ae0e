/*
 * Lets a ViewModelProvider build SelectCouponViewModel, which it creates without arguments for
 * every request.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SelectCouponViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SelectCouponViewModel() as T
}
