/*
 * Swallows a ResponseThrowable; the error is neither logged nor rethrown.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

object EventErrorIgnorer : Function1<ResponseThrowable, Unit> {
    override fun invoke(it: ResponseThrowable) {}
}
