/*
 * Builds a ViewModelFactory around a fresh WebTmpViewModel on each call, so each call wraps a new
 * view model instance.
 */
package com.ixtatro.xthk.activity

import androidx.lifecycle.ViewModelProvider

import com.eldetia.study.extension.ViewModelFactory
import com.eldetia.study.viewmodel.WebTmpViewModel

internal object WebTmpViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = ViewModelFactory(WebTmpViewModel())
}
