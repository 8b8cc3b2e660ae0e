/*
 * On a live-notice error, increments the shared counter so the failure still counts as finished.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

import kotlin.jvm.internal.Ref

private class LiveNoticeErrorCounter(private val requestSize: Ref.IntRef) : (ResponseThrowable) -> Unit {
    override fun invoke(error: ResponseThrowable) {
        requestSize.element++
    }
}
