package com.eldetia.course.viewmodel

import com.eldetia.common.ext.toast
import com.eldetia.mvvmarch.network.ResponseThrowable

internal class DiscountDetailErrorHandler(
    private val isChangeCoupon: Boolean,
    private val model: ConfirmOrderViewModel
) : (ResponseThrowable) -> Unit {

    /**
     * Any other error code, or no coupon change, is ignored silently.
     */
    override fun invoke(error: ResponseThrowable) {
        // The chosen coupon is no longer valid: show the server message and reload the list
        if (error.code == 410016 && isChangeCoupon) {
            toast(DiscountErrorMessage(error))
            model.getList()
        }
    }
}
