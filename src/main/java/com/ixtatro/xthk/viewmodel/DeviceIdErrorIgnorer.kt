/*
 * Accepts a ResponseThrowable and discards it, doing nothing with the error.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

object DeviceIdErrorIgnorer : Function1<ResponseThrowable, Unit> {
    override fun invoke(it: ResponseThrowable) {}
}
