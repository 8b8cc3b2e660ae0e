/*
 * Supplies a response error's message text as an on-demand string.
 */
package com.eldetia.course.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

internal class DiscountErrorMessage(
    private val throwable: ResponseThrowable
) : () -> String {
    override fun invoke(): String = throwable.errMsg
}
