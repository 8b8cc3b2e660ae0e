/*
 * An error callback that ignores any ResponseThrowable it is given.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

private object RequestErrorIgnore : (ResponseThrowable) -> Unit {
    override fun invoke(error: ResponseThrowable) {}
}
