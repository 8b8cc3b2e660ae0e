/*
 * On an EvHome request error, increments the shared counter without touching evData.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

import kotlin.jvm.internal.Ref

private class EvHomeErrorCounter(private val requestSize: Ref.IntRef) : (ResponseThrowable) -> Unit {
    override fun invoke(error: ResponseThrowable) {
        requestSize.element++
    }
}
