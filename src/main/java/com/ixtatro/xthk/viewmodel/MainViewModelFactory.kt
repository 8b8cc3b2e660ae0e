/*
 * Returns a new MainViewModel for whatever class is asked for; the cast is unchecked, so only that
 * class fits.
 */
package com.ixtatro.xthk.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MainViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MainViewModel() as T
}
