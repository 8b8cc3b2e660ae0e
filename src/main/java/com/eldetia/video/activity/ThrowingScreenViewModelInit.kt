package com.eldetia.video.activity

import com.eldetia.common.base.viewmodel.EmptyViewModel

/**
 * The casting screen's view model: it has no state of its own.
 */
internal object ThrowingScreenViewModelInit : () -> EmptyViewModel {
    override fun invoke(): EmptyViewModel = EmptyViewModel()
}
