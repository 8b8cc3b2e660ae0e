package com.eldetia.common.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.mvvmarch.event.Message
import com.eldetia.mvvmarch.event.SingleLiveEvent
import com.eldetia.mvvmarch.network.ExceptionHandle
import com.eldetia.mvvmarch.network.ResponseThrowable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Base of the ViewModels: runs the backend calls in viewModelScope and tells the screen, through
 * defUI, to show or hide the loading dialog, to toast, or about a server code.
 */
open class BaseViewModel : ViewModel() {
    val defUI: UIChange by lazy { UIChange() }

    /** The screen finishes when this fires. */
    val closeUI by lazy { SingleLiveEvent<Void>() }

    /** Finishes the screen that observes closeUI. */
    fun finish() = closeUI.call()

    inner class UIChange {
        val showDialog by lazy { SingleLiveEvent<String>() }
        val dismissDialog by lazy { SingleLiveEvent<Void>() }
        val toastEvent by lazy { SingleLiveEvent<String>() }
        val msgEvent by lazy { SingleLiveEvent<Message>() }
    }

    fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch { block() }

    /**
     * Runs block; a failure is mapped by ExceptionHandle: the codes 401 and 501999 go to the screen
     * as a Message, any other as a toast. A cancelled call (its screen went away) has not failed and
     * reports nothing. With isShowDialog the loading dialog shows meanwhile.
     */
    fun launchGo(isShowDialog: Boolean = false, block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        if (isShowDialog) defUI.showDialog.call()
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            report(ExceptionHandle.handleException(e))
        } finally {
            if (isShowDialog) defUI.dismissDialog.call()
        }
    }

    /**
     * Runs block and hands success the data of a success answer; a non-success answer or a failure
     * goes to error as a ResponseThrowable, and is reported as launchGo reports it; a cancelled call
     * does neither. complete runs last either way; with isShowDialog the loading dialog shows
     * meanwhile.
     */
    fun <T> launchResult(
        block: suspend CoroutineScope.() -> BaseEntity<T>,
        success: (T) -> Unit,
        error: (ResponseThrowable) -> Unit = {},
        complete: () -> Unit = {},
        isShowDialog: Boolean = true
    ) = viewModelScope.launch {
        if (isShowDialog) defUI.showDialog.call()
        try {
            val answer = block()
            if (answer.isSuccess()) {
                @Suppress("UNCHECKED_CAST")
                success(answer.data as T)
            } else {
                throw ResponseThrowable(answer)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            val failure = ExceptionHandle.handleException(e)
            report(failure)
            error(failure)
        } finally {
            if (isShowDialog) defUI.dismissDialog.call()
            complete()
        }
    }

    protected open fun report(failure: ResponseThrowable) {
        when (failure.code) {
            401, 501999 -> defUI.msgEvent.postValue(Message(failure.code))
            else -> defUI.toastEvent.postValue(failure.errMsg)
        }
    }
}
