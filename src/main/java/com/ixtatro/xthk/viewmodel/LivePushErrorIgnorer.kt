/*
 * Discards a ResponseThrowable without logging or any other side effect.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

object LivePushErrorIgnorer : Function1<ResponseThrowable, Unit> {
    override fun invoke(it: ResponseThrowable) {}
}
