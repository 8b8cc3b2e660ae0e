package com.eldetia.libvideo.base

import com.eldetia.common.base.viewmodel.BaseViewModel
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.subjects.CompletableSubject

/**
 * Base of the classroom view models: as BaseViewModel, they can close their screen, and the
 * streams they subscribe with autoDisposable(this) end when the view model is cleared.
 */
open class BaseStudingViewModel : BaseViewModel(), ScopeProvider {

    private val clearedScope = CompletableSubject.create()

    override fun requestScope(): CompletableSource = clearedScope

    /** Finishes the screen that observes closeUI. */
    fun finish() {
        closeUI.call()
    }

    override fun onCleared() {
        super.onCleared()
        clearedScope.onComplete()
    }
}
