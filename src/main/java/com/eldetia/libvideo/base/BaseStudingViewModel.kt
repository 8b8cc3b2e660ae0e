package com.eldetia.libvideo.base

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.eldetia.common.constants.ErrorCode
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.mvvmarch.network.ResponseThrowable
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.subjects.CompletableSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base of the classroom view models: as BaseViewModel, they can close their screen, and the
 * streams they subscribe with autoDisposable(this) end when the view model is cleared.
 */
open class BaseStudingViewModel : BaseViewModel(), ScopeProvider {

    private val clearedScope = CompletableSubject.create()

    override fun requestScope(): CompletableSource = clearedScope

    override fun onCleared() {
        super.onCleared()
        clearedScope.onComplete()
        @Suppress("UNCHECKED_CAST")
        foreverObservers.forEach { (data, observer) -> (data as LiveData<Any?>).removeObserver(observer as Observer<Any?>) }
        foreverObservers.clear()
    }

    /** Runs listener on the main thread after time ms, unless the view model is cleared first. */
    fun startTimer(time: Long, listener: () -> Unit): Job = viewModelScope.launch {
        delay(time)
        listener()
    }

    /**
     * Calls onTick now and then every period ms with the milliseconds left of count periods, down
     * to 0; without a count it ticks until the view model is cleared or the Job is cancelled.
     */
    fun startCountDown(count: Long = Long.MAX_VALUE, period: Long = 1000L, onTick: (Long) -> Unit): Job =
        viewModelScope.launch {
            for (left in count downTo 0) {
                onTick(left * period)
                if (left > 0) delay(period)
            }
        }

    /** A classroom answer that puts the learner out of the lesson goes to the classroom as its event (Event.kt), with the answer's message. */
    override fun report(failure: ResponseThrowable) = when (failure.code) {
        ErrorCode.ACCOUNT_SQUEEZED_OUT -> LiveEventBus.get<Any>("EVENT_ACCOUNT_SQUEEZED_OUT").post(Unit)
        ErrorCode.REFUND_OR_RECYCLED -> LiveEventBus.get<Any>("EVENT_REFUND_OR_RECYCLED").post(failure.errMsg)
        ErrorCode.OUT_SIDE_CLASSROOM -> LiveEventBus.get<Any>("EVENT_OUT_SIDE_CLASSROOM").post(failure.errMsg)
        else -> super.report(failure)
    }

    private val foreverObservers = ArrayList<Pair<LiveData<*>, Observer<*>>>()

    /** Observes data for the view model's whole life; the observer is removed when it is cleared. */
    fun <T> observerForever(data: LiveData<T>, block: (T) -> Unit) {
        val observer = Observer<T> { block(it) }
        data.observeForever(observer)
        foreverObservers.add(data to observer)
    }

    /**
     * As launchResult, with message (a string resource) as the text of the loading dialog.
     */
    fun <T> launchResult(
        block: suspend CoroutineScope.() -> BaseEntity<T>,
        success: (T) -> Unit,
        error: (ResponseThrowable) -> Unit = {},
        complete: () -> Unit = {},
        isShowDialog: Boolean = true,
        @StringRes message: Int
    ): Job {
        if (isShowDialog) defUI.showDialog.postValue(getStringFromRes(message))
        return launchResult(block, success, error, {
            if (isShowDialog) defUI.dismissDialog.call()
            complete()
        }, isShowDialog = false)
    }
}
