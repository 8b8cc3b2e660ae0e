/*
 * Returns a new PayViewModelFactory on each call, so every request gets its own factory instance.
 */
package com.ixtatro.xthk.activity

import androidx.lifecycle.ViewModelProvider

import com.eldetia.common.viewmodel.PayViewModelFactory

internal object PayViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = PayViewModelFactory()
}
