package com.eldetia.libvideo.base

import com.eldetia.common.base.viewmodel.BaseViewModel

/**
 * Base of the classroom view models: as BaseViewModel, and they can close their screen.
 */
open class BaseStudingViewModel : BaseViewModel() {

    /** Finishes the screen that observes closeUI. */
    fun finish() {
        closeUI.call()
    }
}
