/*
 * Creates a fresh EmptyViewModel on every call and never reuses one.
 */
package com.ixtatro.xthk.activity

import com.eldetia.common.base.viewmodel.EmptyViewModel

internal object EmptyViewModelProvider : () -> EmptyViewModel {
    override operator fun invoke(): EmptyViewModel = EmptyViewModel()
}
