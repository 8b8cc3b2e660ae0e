/*
 * On an ad-request error, increments the shared counter just as a success would.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

import kotlin.jvm.internal.Ref

private class DialogAdErrorCounter(private val requestSize: Ref.IntRef) : (ResponseThrowable) -> Unit {
    override fun invoke(error: ResponseThrowable) {
        requestSize.element++
    }
}
