package com.eldetia.libvideo.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The main thread, for subscribeOn / observeOn. */
val uiThread: Scheduler get() = AndroidSchedulers.mainThread()

/**
 * The values of this LiveData as a Flowable: the current value (if any) and each later one; null
 * values are skipped. The observer is added on the main thread and removed on dispose.
 */
fun <T> LiveData<T>.toFlowable(): Flowable<T> = Flowable.create<T>({ emitter ->
    val observer = Observer<T> { value -> if (value != null) emitter.onNext(value) }
    observeForever(observer)
    emitter.setCancellable {
        AndroidSchedulers.mainThread().scheduleDirect { removeObserver(observer) }
    }
}, BackpressureStrategy.LATEST).subscribeOn(uiThread)
