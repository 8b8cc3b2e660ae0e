/*
 * An error callback that discards every ResponseThrowable without logging or rethrowing it.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

private object CalendarErrorNoop : (ResponseThrowable) -> Unit {
    override fun invoke(error: ResponseThrowable) {}
}
